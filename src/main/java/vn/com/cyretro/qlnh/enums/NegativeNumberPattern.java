/*
 * Maps negative number formats, with codes 1 to 3, to constants and back.
 */
package vn.com.cyretro.qlnh.enums;

public enum NegativeNumberPattern {
    PARENTHESES(1),
    MINUS_BEFORE(2),
    MINUS_AFTER(3);

    private final int value;

    NegativeNumberPattern(int value) {
        this.value = value;
    }

    /**
     * Unknown codes, for example 0 or 4, fall back to MINUS_BEFORE, so the result is never null.
     */
    public static NegativeNumberPattern getNegativePatternStatus(int value) {
        switch (value) {
            case 1:
                return PARENTHESES;
            case 2:
                return MINUS_BEFORE;
            case 3:
                return MINUS_AFTER;
            default:
                return MINUS_BEFORE;
        }
    }

    public int getValue() {
        return value;
    }
}
