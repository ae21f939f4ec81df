package vn.com.cyretro.qlnh.enums;

/**
 * How a printer is reached. WIFI is 0, the value of a print setting that never had one set.
 */
public enum ConnectType {
    WIFI(0),
    BLUETOOTH(1),
    USB(2),
    SUNMI(3),
    ANYPOS(4);

    private final int value;

    ConnectType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for an unknown code.
     */
    public static ConnectType getConnectType(int value) {
        for (ConnectType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
