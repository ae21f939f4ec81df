/*
 * Called by ESigningDialog when a status check reports that signing succeeded.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.listorder;

public interface ISignCallback {
    void onSignSuccess();
}
