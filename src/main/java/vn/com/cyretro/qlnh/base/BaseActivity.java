package vn.com.cyretro.qlnh.base;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.LanguageManager;

/**
 * Base of the app's activities. It shows the layout that the activity names, then runs its
 * set-up hooks in order: onCreateData (read the intent), initView (bind the views) and
 * onViewCreated (fill them).
 */
public abstract class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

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

    /** Shows a wait dialog with the message, which the user cannot dismiss. */
    public void showProgressDialog(String message) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.setMessage(message);
            progressDialog.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void hideProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /** Shows the fragment in the container, in place of the one there. */
    public void replaceFragment(Fragment fragment, int containerId) {
        try {
            getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
