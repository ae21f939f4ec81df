/*
 * Tells whether a discount is a percentage (code 1) or a fixed amount (code 2).
 */
package vn.com.cyretro.qlnh.enums;

public enum DiscountType2 {
    PERCENT(1), AMOUNT(2);
    private int value;

    DiscountType2(int value) {
        this.value = value;
    }

    public int getValue() {

        return value;
    }
}
