package vn.com.cyretro.qlnh.enums;

/**
 * Display states of a table's order.
 */
public enum  TableOrderState {
    REQUEST_PAYMENT,
    SERVING,
    TAKE_AWAY,
    DELIVERY,
    BOOKING,
    WAIT_PAYMENT // đơn hàng chờ thanh toán
}
