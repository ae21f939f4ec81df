/*
 * Bill actions check, payment, cancel and edit, each paired with an integer code from 1 to 4.
 */
package vn.com.cyretro.qlnh.enums;

public enum BillActionType {
    CHECK(1),
    PAYMENT(2),
    CANCEL(3),
    EDIT(4)
    ;
    private int value;

    BillActionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
