package vn.com.cyretro.qlnh.mobile.controller;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.dialog.InviteFiveFoodDialog;

/**
 * Phone screen inviting a customer to 5Food: the invitation form that tablets show as a dialog,
 * as the content of this screen, which closes with it.
 */
public class Invitation5FoodActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                if (f instanceof InviteFiveFoodDialog && !isChangingConfigurations()) {
                    finish();
                }
            }
        }, false);
        if (savedInstanceState == null) {
            InviteFiveFoodDialog dialog = InviteFiveFoodDialog.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flFragmentHost, dialog, dialog.getTAG())
                    .commit();
        }
    }
}
