/*
 * Maps each condition kind to a stored integer code, with NONE as 0, and back again through
 * getConditionType.
 */
package vn.com.cyretro.qlnh.enums;

public enum ConditionType {
    NONE(0),
    AMOUNT(1),
    QUANTITY(2);

    private final int value;

    ConditionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for an unknown code.
     */
    public static ConditionType getConditionType(int value) {
        // Linear scan of values(); getConditionType(2) stops at QUANTITY.
        for (ConditionType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
