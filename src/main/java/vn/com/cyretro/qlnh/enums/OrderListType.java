/*
 * Order list categories coded 1 to 5, from SERVING to BRING_HOME, with getOrderListType turning a
 * code back into a constant.
 */
package vn.com.cyretro.qlnh.enums;

public enum OrderListType {
    SERVING(1),
    RESQUEST_PAYMENT(2),
    BOOKING(3),
    DELIVERY(4),
    BRING_HOME(5);

    private final int value;

    OrderListType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for an unknown code.
     */
    public static OrderListType getOrderListType(int value) {
        // Linear scan of values(); code 4 returns DELIVERY, while 0 matches nothing.
        for (OrderListType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
