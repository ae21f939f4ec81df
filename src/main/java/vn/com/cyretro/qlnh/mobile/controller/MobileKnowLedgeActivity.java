package vn.com.cyretro.qlnh.mobile.controller;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.dialog.KnowledgeDialog;

/**
 * Phone screen of the side menu's knowledge entry: shows the lesson list of KnowledgeDialog and
 * closes when the list is closed.
 */
public class MobileKnowLedgeActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.mobile_activity_knowledge;
    }

    @Override
    public void initView() {
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                if (f instanceof KnowledgeDialog && !isFinishing()) {
                    finish();
                }
            }
        }, false);
        new KnowledgeDialog().show(getSupportFragmentManager());
    }
}
