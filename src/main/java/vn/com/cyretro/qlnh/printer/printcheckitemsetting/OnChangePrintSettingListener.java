/*
 * Callback that receives the updated PrintInfo each time a print setting changes.
 */
package vn.com.cyretro.qlnh.printer.printcheckitemsetting;

import vn.com.cyretro.qlnh.printer.object.PrintInfo;

public interface OnChangePrintSettingListener {
    void onSettingChange(PrintInfo printInfo);
}
