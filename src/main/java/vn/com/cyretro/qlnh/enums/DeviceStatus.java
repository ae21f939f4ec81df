package vn.com.cyretro.qlnh.enums;

/**
 * Whether this device may use the branch under the licence's device limit (0) or not.
 */
public enum DeviceStatus {
    ALLOWED(0),
    NOT_ALLOWED(1);

    private final int value;

    DeviceStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
