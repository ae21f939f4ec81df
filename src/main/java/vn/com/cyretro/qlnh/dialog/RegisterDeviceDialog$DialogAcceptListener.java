/*
 * Single-method callback that hands a device name string to its listener.
 */
package vn.com.cyretro.qlnh.dialog;

public interface RegisterDeviceDialog$DialogAcceptListener {
        void clickAccept(String deviceName);
    }
