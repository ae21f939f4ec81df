/*
 * Maps gift-item conditions to the codes 0 and 1, and a code back to a condition.
 */
package vn.com.cyretro.qlnh.enums;

public enum GiftItemCondition {
    DONATE_ONE(0),
    DONATE_ALL(1);

    private final int value;

    GiftItemCondition(int value) {
        this.value = value;
    }

    /**
     * Code 1 gives DONATE_ALL; 0 and every other code, such as 5, give DONATE_ONE.
     */
    public static GiftItemCondition getGiftItemCondition(int value){
        switch (value) {
            case 0:
                return DONATE_ONE;
            case 1:
                return DONATE_ALL;
        }
        return DONATE_ONE;
    }

    public int getValue() {
        return value;
    }
}
