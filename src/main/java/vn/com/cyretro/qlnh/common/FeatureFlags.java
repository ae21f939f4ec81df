package vn.com.cyretro.qlnh.common;

/**
 * Features switched on or off in this build.
 */
public class FeatureFlags {

    /** The ring-bell setting opens the sound settings instead of a plain switch. */
    public static boolean soundSettingEnabled = true;

    /** Delivery orders show the time left until their shipping due date. */
    public static boolean showShippingDueTime = true;

    /** In Germany the order functions put sending to the kitchen before printing the check list. */
    public static boolean sendKitchenFirst = true;

    /** Continuous invoice numbers are issued by the server. */
    public static boolean refNoFromServer = true;

    private FeatureFlags() {
    }
}
