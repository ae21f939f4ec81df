/*
 * Lists the actions on a table's order or booking; the constants carry no codes.
 */
package vn.com.cyretro.qlnh.enums;

public enum TableOrderAction {
    MOVE_TABLE,
    CHECK_PRODUCT,
    SERVE,
    REQUEST_PAYMENT,
    SENT_KITCHEN_BAR,
    DELETE_ORDER,
    CHANGE_BOOKING,
    RECEIVE_TABLE_BOOKING,
    DELETE_BOOKING,
    ARRANGE_TABLE_BOOKING;
}
