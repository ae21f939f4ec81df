/*
 * Lists the kinds of invoice filter, coded 1 to 4. Each kind has a localized hint read from string
 * resources, and a code can be turned back into a kind.
 */
package vn.com.cyretro.qlnh.enums;

import android.content.Context;

import vn.com.cyretro.qlnh.R;

public enum InvoiceFilterType {
    PAYMENT_STATUS(1),
    RELEASE_STATUS(2),
    REQUEST_E_INVOICE_STATUS(3),
    EMPLOYEE(4);

    private int value;
    InvoiceFilterType(int value) {
        this.value = value;
    }

    /**
     * The cases are listed out of order, but each code from 1 to 4 maps to its own constant. Any
     * other code, such as 0, falls back to PAYMENT_STATUS.
     */
    public static InvoiceFilterType getType (int value) {
        switch (value) {
            case 1:
                return PAYMENT_STATUS;

            case 3:
                return REQUEST_E_INVOICE_STATUS;

            case 2:
                return RELEASE_STATUS;

            case 4:
                return EMPLOYEE;

            default:
                return PAYMENT_STATUS;
        }
    }

    /**
     * Reads the hint through the given Context, which must not be null. The empty-string default
     * is reached only by a constant that has no case.
     */
    public String getHint (Context context) {
        switch (this) {
            case PAYMENT_STATUS:
                return context.getString(R.string.invoice_filter_option_type_hint_payment_status);

            case RELEASE_STATUS:
                return context.getString(R.string.invoice_filter_option_type_hint_release_status);

            case REQUEST_E_INVOICE_STATUS:
                return context.getString(R.string.invoice_filter_option_type_hint_request_e_invoice_status);

            case EMPLOYEE:
                return context.getString(R.string.invoice_filter_option_type_hint_employee);

            default:
                return "";
        }
    }

    public int getValue() {
        return value;
    }
}
