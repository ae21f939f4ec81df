/*
 * Settings menu entry; its single constant, PRINT_SETTINGS, has code 1.
 */
package vn.com.cyretro.qlnh.enums;

public enum SettingMenuItem {
    PRINT_SETTINGS(1);

    private final int value;

    SettingMenuItem(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
