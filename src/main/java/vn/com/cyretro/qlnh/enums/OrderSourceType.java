/*
 * Gives each order source a fixed integer code: Ship 0, Store 1, SelfBooking 3.
 */
package vn.com.cyretro.qlnh.enums;

/**
 * nguồn tạo đơn hàng
 */
public enum OrderSourceType {
    Ship(0),
    Store(1),
    SelfBooking(3);

    private int value;

    OrderSourceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
