/*
 * Lists four payment actions. The constants carry no codes, so only their names identify them.
 */
package vn.com.cyretro.qlnh.enums;

public enum PaymentAction {
    PAYMENT,
    SAVE_DRAFF,
    PRINT_PROVISIONAL_RECEIPT,
    DELIVERY;
}
