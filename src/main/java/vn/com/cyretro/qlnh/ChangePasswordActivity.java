package vn.com.cyretro.qlnh;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import vn.com.cyretro.qlnh.login.forgotpassword.ForgotPasswordDialog;

/**
 * Đổi mật khẩu: the password dialog (dialog_change_password) for the domain and user signed in on
 * this device, which sends the change link to the user's mail; the screen closes with it.
 */
public class ChangePasswordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                if (f instanceof ForgotPasswordDialog && !isChangingConfigurations()) {
                    finish();
                }
            }
        }, false);
        if (savedInstanceState == null) {
            SharedPreferences preferences = getSharedPreferences("vn.com.cyretro.cukcuk.order.ui.Login", Context.MODE_PRIVATE);
            ForgotPasswordDialog.newInstance(preferences.getString("pref_domain", ""), preferences.getString("pref_username", ""))
                    .show(getSupportFragmentManager());
        }
    }
}
