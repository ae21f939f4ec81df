/*
 * Callback that receives the printer info a user accepts.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.printerlib.star.StarPrinterInfo;

public interface ScanStarPrinterDialog$ICallback {
    void onAccept(StarPrinterInfo printerInfo);
}
