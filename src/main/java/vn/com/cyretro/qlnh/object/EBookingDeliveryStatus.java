/*
 * Lists booking delivery states, each holding a fixed integer code from 1 to 7 in declaration
 * order, read through getType.
 */
package vn.com.cyretro.qlnh.object;

public enum EBookingDeliveryStatus {
    BOOKING(1),
    ACCEPTION(2),
    REJECTION(3),
    CANCEL_BOOKING(4),
    PENDING_DELIVERY(5),
    DELIVERING(6),
    DONE(7);

    private int type;


    EBookingDeliveryStatus(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
