/*
 * Grab order cancel reasons keyed by upper-case strings equal to the constant names, with a lookup
 * that turns a reason string into a localized label.
 */
package vn.com.cyretro.qlnh.enums;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.controller.MyApplication;

public enum GrabCancelReason {
    UNALLOCATED("UNALLOCATED"),
    CANCELLED_DRIVER("CANCELLED_DRIVER"),
    CANCELLED_OPERATOR("CANCELLED_OPERATOR"),
    CANCELLED_PASSENGER("CANCELLED_PASSENGER");

    private String value;

    GrabCancelReason(String value) {
        this.value = value;
    }

    /**
     * Matches the raw string case-sensitively and returns null for any other text, such as
     * lower-case input. A null reason throws NullPointerException, because a switch on a String
     * dereferences it.
     */
    public static String getCancelReasonName(String reason) {
        switch (reason) {
            case "UNALLOCATED":
                return MyApplication.getAppContext().getString(R.string.cancel_order_grab_reason_unallocated);
            case "CANCELLED_DRIVER":
                return MyApplication.getAppContext().getString(R.string.cancel_order_grab_reason_cancel_driver);
            case "CANCELLED_OPERATOR":
                return MyApplication.getAppContext().getString(R.string.cancel_order_grab_reason_cancel_operator);
            case "CANCELLED_PASSENGER":
                return MyApplication.getAppContext().getString(R.string.cancel_order_grab_reason_cancel_passenger);
            default:
                return null;
        }
    }
}
