package vn.com.cyretro.qlnh.common;

/**
 * The screen width under the name that the bank payment dialog reads; AppConfig.setScreenWidth
 * sets it.
 */
public final class URLs {

    public static int ORDER_REFRESH_VALUE = 0;

    private URLs() {
    }
}
