package vn.com.cyretro.qlnh.mobile.dialog.license;

import android.view.View;

/**
 * The buttons of a licence alert on the phone: accept (to register or to pay, as the flag says)
 * and cancel; the last flag tells whether a button was tapped.
 */
public interface IButtonLicenseAlertListener {
    void onAccept(View view, boolean isRegister, boolean isClickButton);

    void onCancel(boolean isClickButton);
}
