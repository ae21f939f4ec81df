/*
 * Maps a buy-item condition to the code 0 or 1, and a code back to a condition.
 */
package vn.com.cyretro.qlnh.enums;

public enum BuyItemCondition {
    SPECIAL_ITEM(0),
    GROUP(1);

    private final int value;

    BuyItemCondition(int value) {
        this.value = value;
    }

    /**
     * Only 1 gives GROUP; 0 and every other code, such as 2 or -1, give SPECIAL_ITEM.
     */
    public static BuyItemCondition getBuyItemCondition(int value){
        if(value == 1){
            return GROUP;
        }
        return SPECIAL_ITEM;
    }

    public int getValue() {
        return value;
    }
}
