/*
 * Maps discount kinds to the codes 1 to 3, and a code back to a kind.
 */
package vn.com.cyretro.qlnh.enums;

public enum DiscountType {
    PERCENT(1),
    AMOUNT(2),
    DONATE(3);

    DiscountType(int value) {
        this.value = value;
    }

    /**
     * Returns null for any code outside 1 to 3, so callers must check the result.
     */
    public static DiscountType getType (int value) {
        switch (value) {
            case 1:
                return PERCENT;

            case 2:
                return AMOUNT;

            case 3:
                return DONATE;

            default:
                return null;
        }
    }

    private int value;

    public int getValue() {
        return value;
    }

    /**
     * An enum constant exists only once, so the new code is seen by every user of this constant.
     */
    public void setValue(int value) {
        this.value = value;
    }
}
