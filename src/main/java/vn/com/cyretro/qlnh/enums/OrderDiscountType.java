/*
 * Chooses whether an order discount is taken before or after the invoice discount, coded 0 and 1,
 * each with a localized label from the app's string resources. getType reads a code through a
 * fixed switch and also writes that label into a static field shared across the enum.
 */
package vn.com.cyretro.qlnh.enums;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.controller.MyApplication;

public enum OrderDiscountType {
    BEFORE_DISCOUNT_INVOICE(0), AFTER_DISCOUNT_INVOICE(1);
    private static String label;
    private int value;

    OrderDiscountType(final int value) {
        this.value = value;
    }

    /**
     * Only 1 gives AFTER_DISCOUNT_INVOICE; 0 and every other code, such as -1 or 2, give
     * BEFORE_DISCOUNT_INVOICE.
     */
    public static OrderDiscountType getType(final int value) {
        switch (value) {
            case 0:
                label = MyApplication.getAppContext().getString(R.string.before_discount_invoice);
                return BEFORE_DISCOUNT_INVOICE;
            case 1:
                label = MyApplication.getAppContext().getString(R.string.after_discount_invoice);
                return AFTER_DISCOUNT_INVOICE;
            default:
                label = MyApplication.getAppContext().getString(R.string.before_discount_invoice);
                return BEFORE_DISCOUNT_INVOICE;
        }
    }

    /**
     * Returns the label tied to this constant.
     */
    public String getStringOrderApplyType() {
        return MyApplication.getAppContext().getString(this == AFTER_DISCOUNT_INVOICE
                ? R.string.after_discount_invoice : R.string.before_discount_invoice);
    }

    public int getValue() {
        return value;
    }

    public void setValue(final int value) {
        this.value = value;
    }
}
