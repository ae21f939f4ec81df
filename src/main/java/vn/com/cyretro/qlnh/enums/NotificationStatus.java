/*
 * Notification states coded 0 to 3 in the order RECEIVED, SHOWED_DROPDOWN, VIEWED, PAID, with
 * getNotificationStatus converting back.
 */
package vn.com.cyretro.qlnh.enums;

public enum NotificationStatus {
    RECEIVED(0),
    SHOWED_DROPDOWN(1),
    VIEWED(2),
    PAID(3);

    private final int value;

    NotificationStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for an unknown code.
     */
    public static NotificationStatus getNotificationStatus(int value) {
        // Linear scan of values(); code 0 yields RECEIVED, so a zero code is a valid state here.
        for (NotificationStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
