/*
 * Voucher targets all, dish, drink or other, with integer codes from 1 to 4.
 */
package vn.com.cyretro.qlnh.enums;

public enum VoucherApplyTarget {
    ALL(1),
    DISH(2),
    DRINK(3),
    OTHER(4);

    private int value;

    VoucherApplyTarget(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any code outside 1 to 4, for example 0, falls back to ALL, so the lookup never returns null.
     */
    public static VoucherApplyTarget getApplyVoucherFor(int value) {
        switch (value) {
            case 1:
                return ALL;
            case 2:
                return DISH;
            case 3:
                return DRINK;
            case 4:
                return OTHER;
            default:
                return ALL;
        }
    }
}
