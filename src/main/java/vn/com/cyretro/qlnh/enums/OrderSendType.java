/*
 * Order send kind; its one constant, RETURN_CANCEL, is coded as 1.
 */
package vn.com.cyretro.qlnh.enums;

public enum OrderSendType {
    RETURN_CANCEL(1);

    private final int value;

    OrderSendType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
