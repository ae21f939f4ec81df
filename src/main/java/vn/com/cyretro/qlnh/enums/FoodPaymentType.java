/*
 * Payment methods coded 0 (NONE) to 3, with getPayment5FoodType turning a stored code back into a
 * constant.
 */
package vn.com.cyretro.qlnh.enums;

public enum FoodPaymentType {
    NONE(0),
    PAYMENT_CASH(1),
    PAYMENT_CARD(2),
    PAYMENT_ZALO(3);

    private final int value;

    FoodPaymentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for an unknown code.
     */
    public static FoodPaymentType getPayment5FoodType(int value) {
        // The first match wins; for example, code 2 gives PAYMENT_CARD.
        for (FoodPaymentType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
