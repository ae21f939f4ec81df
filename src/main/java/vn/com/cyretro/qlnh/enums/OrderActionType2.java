/*
 * Names three order actions, editing, confirming a booking or delivery, and confirming an online
 * order, coded 1 to 3.
 */
package vn.com.cyretro.qlnh.enums;

public enum OrderActionType2 {
    EDIT_ORDER(1),
    CONFIRM_BOOKING_DELIVERY(2),
    CONFIRM_ORDER_ONLINE(3);

    private int type;
    OrderActionType2(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
