/*
 * Filter choices for whether a customer asked for an invoice, each with an integer code from 1 to
 * 3 and a localized label.
 */
package vn.com.cyretro.qlnh.enums;

import android.content.Context;

import vn.com.cyretro.qlnh.R;

public enum  InvoiceRequestFilter {
    ALL(1),                // tất cả
    REQUEST_INVOICE(2),          // khách hàng yêu cầu xuất hóa đơn
    NO_REQUEST_INVOICE(3); // khách hàng ko yêu cầu xuất hóa đơn

    private final int value;

    private InvoiceRequestFilter(int value) {
        this.value = value;
    }

    public int getValue (){
        return value;
    }

    /**
     * Every constant has its own case, so the empty-string default is not reached by the current
     * constants.
     */
    public String getName(Context context) {
        switch (this) {
            case ALL:
                return context.getString(R.string.common_label_all);
            case REQUEST_INVOICE:
                return context.getString(R.string.customer_request_invoice);
            case NO_REQUEST_INVOICE:
                return context.getString(R.string.customer_not_invoice);
            default:
                return "";
        }
    }

    /**
     * Null, 1 and any unknown code such as 0 all give ALL, so an unset filter shows everything.
     */
    public static InvoiceRequestFilter getStatus(Integer number) {
        if (number == null) return ALL;
        switch (number) {
            case 1:
                return ALL;
            case 2:
                return REQUEST_INVOICE;
            case 3:
                return NO_REQUEST_INVOICE;
            default:
                return ALL;
        }
    }
}
