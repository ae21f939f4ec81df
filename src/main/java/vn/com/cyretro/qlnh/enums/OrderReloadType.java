/*
 * Reload trigger codes 1 to 5: move table, merge table, split order, payment request and payment
 * request note.
 */
package vn.com.cyretro.qlnh.enums;

public enum OrderReloadType {
    MOVE_TABLE_DIALOG(1),
    MERGE_TABLE_DIALOG(2),
    SPLIT_ORDER(3),
    REQUEST_PAYMENT(4),
    REQUEST_PAYMENT_NOTE(5);

    private final int value;

    OrderReloadType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
