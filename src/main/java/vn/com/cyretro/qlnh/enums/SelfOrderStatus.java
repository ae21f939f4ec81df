/*
 * Self-order states coded 1 to 5, from CALL_ITEMS to CANCELLED_ORDER, mapped back by
 * getSelfOrderStatusByValue.
 */
package vn.com.cyretro.qlnh.enums;

public enum SelfOrderStatus {
    CALL_ITEMS(1),
    CANCEL_ITEMS(2),
    REQUEST_PAYMENT(3),
    PAID(4),
    CANCELLED_ORDER(5);

    private final int value;

    SelfOrderStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for an unknown code.
     */
    public static SelfOrderStatus getSelfOrderStatusByValue(int value) {
        // Linear scan of values(); code 4 returns PAID, and 0 returns no constant because none is
        // coded 0.
        for (SelfOrderStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
