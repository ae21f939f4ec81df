/*
 * Booking operations with a fixed integer code each: receive 1, edit 2, cancel 3.
 */
package vn.com.cyretro.qlnh.enums;

public enum BookingAction {
    RECEIVE(1),
    EDIT(2),
    CANCEL(3);

    private final int value;

    BookingAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
