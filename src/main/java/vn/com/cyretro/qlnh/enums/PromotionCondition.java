/*
 * Describes what a promotion requires: nothing, an amount, or a quantity, coded 1 to 3.
 */
package vn.com.cyretro.qlnh.enums;

public enum PromotionCondition {
    NONE(1), AMOUNT(2), QUANTITY(3);
    private final int value;

    PromotionCondition(int value) {
        this.value = value;
    }
    /**
     * Code 1 and any unknown code, such as 0, both reach the default branch and give NONE.
     */
    public static PromotionCondition getPromotionCondition(int condition)
    {
        switch (condition){
            case 2: return AMOUNT;
            case 3: return QUANTITY;
            default: return NONE;
        }
    }
    public int getValue() {
        return value;
    }
}
