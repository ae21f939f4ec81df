package vn.com.cyretro.qlnh.enums;

/**
 * Kind of a push message (its NotificationType field).
 */
public enum NotificationType2 {
    OrderOnline(1);

    private final int value;

    NotificationType2(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for an unknown code.
     */
    public static NotificationType2 getType(int value) {
        for (NotificationType2 item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
