package vn.com.cyretro.qlnh.business;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Checks run when the main screen opens: the device-count limit of the licence, through
 * DeviceLimitChecker.
 */
public class StartupChecker {

    private StartupChecker() {
    }

    public static void check(AppCompatActivity activity, FragmentManager fragmentManager) {
        DeviceLimitChecker.checkDeviceLimit(activity, fragmentManager);
    }
}
