/*
 * Two-method callback for a confirm dialog: onOK accepts, onCancel refuses.
 */
package vn.com.cyretro.qlnh.mobile.dialog;

public interface MobileAcceptDialog$IOnConfirm {
    void onOK();

    void onCancel();
}
