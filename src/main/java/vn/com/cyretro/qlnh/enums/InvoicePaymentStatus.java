/*
 * Holds the filter states for an invoice's payment, from All through cancelled, with three views
 * of each: a numeric code, a localized name and a code for a list request. Codes come from
 * switches rather than fields, so getValue and getInvoicePaymentStatus must be edited together to
 * keep the round trip intact.
 */
package vn.com.cyretro.qlnh.enums;

import android.content.Context;

import vn.com.cyretro.qlnh.R;

/**
 * enum thể hiện trạng thái thanh toán của hoá đơn
 */
public enum InvoicePaymentStatus {
    All,
    NOT_PAY,                          // Chưa thanh toán
    DEBIT,                            // Đã ghi nợ
    PAID,                             // Đã thanh toán
    CANCELLED;                        // hủy bỏ

    /**
     * Codes 0 to 4 map back to constants as the inverse of getValue; any other code returns null.
     */
    public static InvoicePaymentStatus getInvoicePaymentStatus(int value) {
        switch (value) {
            case 1:
                return NOT_PAY;
            case 2:
                return DEBIT;
            case 3:
                return PAID;
            case 4:
                return CANCELLED;
            case 0:
                return All;
        }
        return null;
    }

    /**
     * Resolves the label through the given context on each call, using that context's current
     * resources.
     */
    public String getName(Context context) {
        switch (this) {
            case All:
                return context.getString(R.string.common_label_all);
            case NOT_PAY:
                return context.getString(R.string.list_bill_status_not_paid);
            case DEBIT:
                return context.getString(R.string.list_bill_item_debit);
            case PAID:
                return context.getString(R.string.list_bill_item_paid);
            case CANCELLED:
                return context.getString(R.string.list_bill_item_cancel);
            default:
                return "";
        }
    }

    public int getValue() {
        switch (this) {
            case All:
                return 0;
            case NOT_PAY:
                return 1;
            case DEBIT:
                return 2;
            case PAID:
                return 3;
            case CANCELLED:
                return 4;
        }
        return 0;
    }

    /**
     * Matches getValue for the four concrete states but sends 5 instead of 0 for All, so
     * All.getValue() is 0 while its request code is 5.
     */
    public int getValueForRequestGetListSAInvoice() {
        switch (this) {
            case NOT_PAY:
                return 1;
            case DEBIT:
                return 2;
            case PAID:
                return 3;
            case CANCELLED:
                return 4;
        }
        return 5;
    }
}
