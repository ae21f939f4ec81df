package vn.com.cyretro.qlnh;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.login.LoginV2Activity;

/**
 * Màn hình khởi động: mở màn hình đăng nhập, which checks the licence and the session and opens the
 * main screen for the device and mode. The extras it was started with (offline login, the
 * notification that launched the app) are handed on.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = new Intent(this, LoginV2Activity.class);
            if (getIntent() != null && getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            startActivity(intent);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        finish();
    }
}
