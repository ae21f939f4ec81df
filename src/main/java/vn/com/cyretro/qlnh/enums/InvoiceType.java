package vn.com.cyretro.qlnh.enums;

/**
 * Loại hoá đơn
 */

public enum InvoiceType {

    // Hoá đơn thanh toán
    INVOICE_PAYMENT_TYPE(550),

    // Hoá đơn nháp
    INVOICE_DRAFT_BILL_TYPE(555);

    /**
     * 550 marks a payment invoice and 555 a draft bill.
     */
    private int value;

    InvoiceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
