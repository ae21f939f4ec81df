package vn.com.cyretro.qlnh.module.handoverorder.enums;

/**
 * The groups that the hand-over screens filter orders by; the value is the id of the group's row
 * in the order status spinner.
 */
public enum EOrderStatus {
    ALL(0),
    REQUEST_PAYMENT(1),
    WAIT_PAYMENT(2),
    SERVING(3),
    DELIVERY(4),
    TAKE_AWAY(5),
    BOOKING(6);

    private final int value;

    EOrderStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * @return the group with this value, ALL when none has it
     */
    public static EOrderStatus getOrderStatus(int value) {
        for (EOrderStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return ALL;
    }
}
