/*
 * Order button action with one constant, SAVE, whose code is 1.
 */
package vn.com.cyretro.qlnh.enums;

public enum OrderButtonAction {
    SAVE(1);

    private final int value;

    OrderButtonAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
