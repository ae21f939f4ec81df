/*
 * Kinds of discrepancy with codes 0 (NONE) to 4, converted back from a code by
 * getIncorrect5FoodType.
 */
package vn.com.cyretro.qlnh.enums;

public enum FoodIncorrectType {
    NONE(0),
    INCORRECT_QUANTITY_ITEMS(1),
    INCORRECT_PROMOTION_AMOUNT(2),
    INCORRECT_PAYMENT_AMOUNT(3),
    INCORRECT_OTHER(4);

    private final int value;

    FoodIncorrectType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for an unknown code.
     */
    public static FoodIncorrectType getIncorrect5FoodType(int value) {
        // Linear scan of values(); code 3 returns INCORRECT_PAYMENT_AMOUNT, and callers must check
        // the result before using it.
        for (FoodIncorrectType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
