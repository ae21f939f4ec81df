/*
 * Carries a coupon line for an invoice in six fields that can only be filled through setters; the
 * class has no getters and no annotations, so any code that reads it back must access the fields
 * under their capitalised names.
 */
package vn.com.cyretro.qlnh.object.service;

public class SAInvoiceCouponSimple {
    private String SAInvoiceCouponID;

    private double DiscountPercent;

    private double InvoiceDiscountAmount;

    private String RefID;

    private String CouponCode;

    private int DiscountType;

    public void setCouponCode(String couponCode) {
        CouponCode = couponCode;
    }

    public void setDiscountPercent(double discountPercent) {
        DiscountPercent = discountPercent;
    }

    public void setDiscountType(int discountType) {
        DiscountType = discountType;
    }

    public void setInvoiceDiscountAmount(double invoiceDiscountAmount) {
        InvoiceDiscountAmount = invoiceDiscountAmount;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setSAInvoiceCouponID(String SAInvoiceCouponID) {
        this.SAInvoiceCouponID = SAInvoiceCouponID;
    }
}
