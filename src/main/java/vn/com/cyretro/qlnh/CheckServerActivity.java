package vn.com.cyretro.qlnh;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import vn.com.cyretro.qlnh.dialog.ConnectOfflineDialog;

/**
 * Kiểm tra máy chủ: the connection to the cashier machine (ConnectOfflineDialog), where its
 * address is typed or found on the network and connected to; the screen closes with the dialog.
 */
public class CheckServerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                if (f instanceof ConnectOfflineDialog && !isChangingConfigurations() && !isFinishing()) {
                    finish();
                }
            }
        }, false);
        if (savedInstanceState == null) {
            ConnectOfflineDialog dialog = ConnectOfflineDialog.newInstance();
            dialog.show(getSupportFragmentManager(), dialog.getTAG());
        }
    }
}
