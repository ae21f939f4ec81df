package vn.com.cyretro.qlnh.enums;

/**
 * Status of an order line, with the codes of KitchenItemStatus; 0 means not set.
 */
public enum OrderDetailStatus {
    NOT_SEND(1),
    SENT(2),
    PROCESSING(3),
    RETURNED(4),
    SERVED(5),
    CANCELED(6),
    DELIVERING(10);

    private final int value;

    OrderDetailStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for an unknown code.
     */
    public static OrderDetailStatus getOrderDetailStatus(int value) {
        for (OrderDetailStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
