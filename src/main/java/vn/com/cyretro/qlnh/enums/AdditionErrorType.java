/*
 * Gives the single addition error constant, CURRENT_USING_ADDITION_ERROR, its fixed integer code
 * 9.
 */
package vn.com.cyretro.qlnh.enums;

public enum AdditionErrorType {
    CURRENT_USING_ADDITION_ERROR(9);

    private final int value;

    AdditionErrorType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
