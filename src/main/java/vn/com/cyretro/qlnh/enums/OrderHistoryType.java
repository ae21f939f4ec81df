/*
 * Order history entry kind; its only constant, SENT_KITCHEN, has code 1.
 */
package vn.com.cyretro.qlnh.enums;

public enum OrderHistoryType {
    SENT_KITCHEN(1);

    private final int value;

    OrderHistoryType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
