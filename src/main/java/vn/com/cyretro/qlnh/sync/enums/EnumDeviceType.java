package vn.com.cyretro.qlnh.sync.enums;

/**
 * The kind of device that sends data to the server.
 */
public enum EnumDeviceType {
    PC_POS(1),
    SmartPhone(2);

    private final int value;

    EnumDeviceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
