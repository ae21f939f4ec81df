package vn.com.cyretro.qlnh.common;

import java.util.List;

import vn.com.cyretro.qlnh.printer.object.PrintData;

/**
 * ImagePrintUtils under the name that the booking screen uses; getPrintSetting is its
 * getPrintSettingTarget.
 */
public final class PrintSettingUtils extends ImagePrintUtils {

    private PrintSettingUtils() {
    }

    public static List<PrintData> getPrintSetting() {
        return getPrintSettingTarget();
    }
}
