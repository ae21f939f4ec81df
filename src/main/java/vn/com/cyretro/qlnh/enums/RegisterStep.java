/*
 * Numbers the stages of registration with codes 0 to 6, from REGISTER through
 * SELECT_RESTAURANT_TYPE.
 */
package vn.com.cyretro.qlnh.enums;

public enum RegisterStep {
    REGISTER(0),
    ACCOUNT(1),
    ACTIVE(2),
    RESEND(3),
    SUCCESS(4),
    RESTAURANT_INFO(5),
    SELECT_RESTAURANT_TYPE(6);
    private int value;

    RegisterStep(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
