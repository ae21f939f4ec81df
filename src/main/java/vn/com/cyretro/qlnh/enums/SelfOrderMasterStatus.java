/*
 * Self-order master outcomes: 1 confirmed, 2 rejected; no constant is coded 0.
 */
package vn.com.cyretro.qlnh.enums;

public enum SelfOrderMasterStatus {
    DID_CONFIRM(1),
    REJECT(2);

    private final int value;

    SelfOrderMasterStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
