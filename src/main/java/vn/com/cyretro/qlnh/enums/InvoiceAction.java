/*
 * Names the actions that can be taken on an invoice, including the VAT e-invoice steps.
 */
package vn.com.cyretro.qlnh.enums;

public enum InvoiceAction {
    EDIT_INVOICE,
    DELETE_INVOICE,
    PRINT_INVOICE,
    PRINT_ENTERTAIN,
    CREATE_VAT_INVOICE,
    SEND_VAT_EINVOICE,
    NOTE_ERROR_VAT_EINVOICE,
    UPDATE_STATUS_VAT_EINVOICE;
;
}
