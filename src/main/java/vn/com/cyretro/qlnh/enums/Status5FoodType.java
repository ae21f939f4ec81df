/*
 * Status with one constant, REJECT_DRAFT_BILL coded 1, and getStatus5FoodType to map a code back.
 */
package vn.com.cyretro.qlnh.enums;

public enum Status5FoodType {
    REJECT_DRAFT_BILL(1);

    private final int value;

    Status5FoodType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for an unknown code.
     */
    public static Status5FoodType getStatus5FoodType(int value) {
        // The scan covers a single constant, so only code 1 finds a match.
        for (Status5FoodType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
