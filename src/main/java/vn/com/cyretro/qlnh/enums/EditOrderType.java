/*
 * Order edit origin: code 1 through invoice editing, 2 through booking or delivery.
 */
package vn.com.cyretro.qlnh.enums;

public enum EditOrderType {
    EDIT_ORDER_BY_EDIT_INVOICE(1),
    EDIT_ORDER_BY_BOOKING_DELIVERY(2);

    private final int value;

    EditOrderType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
