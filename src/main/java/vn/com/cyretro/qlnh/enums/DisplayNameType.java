/*
 * Display name choice with one constant, CUSTOMER, whose integer code is 1.
 */
package vn.com.cyretro.qlnh.enums;

public enum DisplayNameType {
    CUSTOMER(1);

    private final int value;

    DisplayNameType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
