/*
 * Sharing modes, each with a fixed integer code returned by getValue.
 */
package vn.com.cyretro.qlnh.dialog;

public enum ShareMode {
    NONE(0),
    QRCODE(1),
    APP_TO_APP(2);

    // Gía trị
    private final int value;

    ShareMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
