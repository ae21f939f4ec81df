package vn.com.cyretro.qlnh.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.LanguageManager;

/**
 * Base of the app's activities. It shows the layout that the activity names, then runs its
 * set-up hooks in order: onCreateData (read the intent), initView (bind the views) and
 * onViewCreated (fill them).
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            LanguageManager.getInstance().localizeContext(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        setContentView(getLayout());
        try {
            onCreateData();
            initView();
            onViewCreated();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public abstract int getLayout();

    public abstract void initView();

    public void onCreateData() {
    }

    public void onViewCreated() {
    }
}
