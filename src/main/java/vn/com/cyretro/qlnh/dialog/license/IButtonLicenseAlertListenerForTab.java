/*
 * Callback with two no-argument hooks, one for cancelling and one for accepting.
 */
package vn.com.cyretro.qlnh.dialog.license;

public interface IButtonLicenseAlertListenerForTab {
    void onCancel();

    void onAccept();
}
