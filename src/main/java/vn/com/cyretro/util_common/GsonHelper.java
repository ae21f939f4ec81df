package vn.com.cyretro.util_common;

/**
 * vn.com.cyretro.qlnh.common.GsonHelper under the name that some callers use.
 */
public final class GsonHelper extends vn.com.cyretro.qlnh.common.GsonHelper {

    private GsonHelper() {
    }
}
