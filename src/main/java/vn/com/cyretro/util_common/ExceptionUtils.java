package vn.com.cyretro.util_common;

import vn.com.cyretro.qlnh.common.CommonUtils;

/**
 * Records an error that a job caught (CommonUtils does the work).
 */
public class ExceptionUtils {

    private ExceptionUtils() {
    }

    public static void handleException(Exception e) {
        CommonUtils.logException(e);
    }
}
