/*
 * Gives each order button action a fixed code from 1 to 14; the enum offers only getValue and no
 * lookup from a code back to a constant.
 */
package vn.com.cyretro.qlnh.enums;

/**
 * Kiểu tương tác với các button chức năng của order
 */
public enum OrderActionType {
    ADD_ORDER(1),
    EDIT_ORDER(2),
    SEND_KITCHEN_BAR(3),
    CHECK_PRODUCT(4),
    SPLIT_ORDER(5),
    CANCEL_ORDER(6),
    EXCHANGE_ITEM(7),
    MERGE_ORDER(8),
    SEND_REQUEST_PAYMENT(9),
    HANDOVER_ORDER(10),
    SERVE_ITEM(11),
    PAYMENT(12),
    FORWARD_TABLE(13),
    DELIVERY(14);

    private int value;

    OrderActionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
