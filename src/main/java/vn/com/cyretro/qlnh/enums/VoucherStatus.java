/*
 * Maps each voucher status to three resource ids: a drawable background, a color and a description
 * string.
 */
package vn.com.cyretro.qlnh.enums;

import vn.com.cyretro.qlnh.R;

public enum VoucherStatus {
    Valid,
    Useless,
    Expired;

    /**
     * Valid and any unlisted status share the green background. A null status throws
     * NullPointerException at the switch.
     */
    public static int getBackgroundOfStatus (VoucherStatus status) {
        switch (status) {
            case Valid:
            default:
                return R.drawable.bg_border_radius_green;
            case Useless:
                return R.drawable.bg_border_radius_orange;
            case Expired:
                return R.drawable.bg_border_radius_red;
        }
    }

    /**
     * Returns a color resource id, not a resolved color value, so callers must resolve it through
     * resources before use.
     */
    public static int getColorOfStatus (VoucherStatus status) {
        switch (status) {
            case Valid:
            default:
                return R.color.my_green;
            case Useless:
                return R.color.my_orange;
            case Expired:
                return R.color.my_red;
        }
    }

    /**
     * Returns a string resource id, which callers must resolve through a Context.
     */
    public static int getDescription (VoucherStatus status) {
        switch (status) {
            case Valid:
            default:
                return R.string.issue_voucher_status_valid;
            case Useless:
                return R.string.issue_voucher_status_useless;
            case Expired:
                return R.string.issue_voucher_status_expired;
        }
    }
}
