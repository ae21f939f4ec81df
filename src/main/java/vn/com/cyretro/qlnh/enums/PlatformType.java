/*
 * Codes the client platform: PC 1, Android 2, IOS 3, WEB 4; no reverse lookup exists.
 */
package vn.com.cyretro.qlnh.enums;

public enum PlatformType {
    PC(1),
    Android(2),
    IOS(3),
    WEB(4);

    private int value;

    PlatformType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
