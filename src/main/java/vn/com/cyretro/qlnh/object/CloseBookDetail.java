/*
 * One row of a close-book breakdown: a detail type, a payment type and a sort order as ints, with
 * revenue before and after tax as doubles. No member assigns them, so a row that was never filled
 * reads 0.
 */
package vn.com.cyretro.qlnh.object;

public class CloseBookDetail {
    private int CloseBookDetailType;
    private double RevenueAfterTaxAmount;
    private int PaymentType;
    private double RevenuePreTaxAmount;
    private int SortOrder;

    public int getCloseBookDetailType() {
        return CloseBookDetailType;
    }

    public double getRevenueAfterTaxAmount() {
        return RevenueAfterTaxAmount;
    }

    public int getPaymentType() {
        return PaymentType;
    }

    public double getRevenuePreTaxAmount() {
        return RevenuePreTaxAmount;
    }

    public int getSortOrder() {
        return SortOrder;
    }
}
