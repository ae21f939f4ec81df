/*
 * Labels invoice actions with integer codes 1 to 4; only the constant-to-code direction, through
 * getValue, is provided here.
 */
package vn.com.cyretro.qlnh.enums;

public enum InvoiceActionType {
    CHECK(1),
    INVOICE_PAYMENT(2),//save->payment
    NEGATIVE_INVOICE(3),//save -> delete
    INVOICE_EDIT(4);//edit -> delete

    private int value;

    InvoiceActionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
