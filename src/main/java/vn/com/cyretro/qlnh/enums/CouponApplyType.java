/*
 * Models whether a coupon applies to all items or only to some, with codes 0 and 1, where FEW uses
 * the non-promotion label from the app's string resources. getType reads a code through a fixed
 * switch and also writes the matching label into a static field shared across the enum.
 */
package vn.com.cyretro.qlnh.enums;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.controller.MyApplication;

public enum CouponApplyType {
    ALL(0), FEW(1);
    private static String label;
    private int value;

    CouponApplyType(final int value) {
        this.value = value;
    }

    /**
     * Only 1 gives FEW; 0 and every other code give ALL.
     */
    public static CouponApplyType getType(final int value) {
        switch (value) {
            case 1:
                label = MyApplication.getAppContext().getString(R.string.coupon_apply_for_non_promotion);
                return FEW;
            case 0:
                label = MyApplication.getAppContext().getString(R.string.coupon_apply_for_all);
                return ALL;
            default:
                label = MyApplication.getAppContext().getString(R.string.coupon_apply_for_all);
                return ALL;
        }
    }

    /**
     * Returns the label tied to this constant.
     */
    public String getStringApplyType() {
        return MyApplication.getAppContext().getString(this == FEW
                ? R.string.coupon_apply_for_non_promotion : R.string.coupon_apply_for_all);
    }

    public int getValue() {
        return value;
    }

    /**
     * Enum constants are single shared instances, so this changes the code for every user of the
     * constant, while getType keeps matching on the literal 0 and 1.
     */
    public void setValue(final int value) {
        this.value = value;
    }
}
