/*
 * Names online-order notification kinds by sparse integer type codes (4, 8 to 10, 12, 13, 23); no
 * lookup from code to constant is defined here.
 */
package vn.com.cyretro.qlnh.enums;

public enum OnlineOrderNotificationType {
    HAS_NEW_BOOKING_DELIVERY(4),
    HAS_NEW_ORDER_ONLINE(8),
    HAS_CANCEL_ORDER_ONLINE(9),
    HAS_CONFIRM_ORDER_ONLINE(10),
    HAS_NEW_SELF_BOOKING_FOREIGN(12),
    HAS_NEW_SELF_BOOKING(13),
    MANAGER_PUSH_FEEDBACK(23);

    private int type;
    OnlineOrderNotificationType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
