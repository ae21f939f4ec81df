/*
 * Holds a sales revenue summary as three amounts: the total, the total before VAT and the VAT
 * amount.
 */
package vn.com.cyretro.qlnh.object;

public class DetailRevenueSale {
    private double TotalAmount;
    private double TotalAmountBeforeVAT;
    /**
     * Each amount is set on its own, and the class does not check that the parts add up; for
     * example, 100 before VAT and 10 VAT can sit beside a total other than 110.
     */
    private double VATAmount;

    public double getTotalAmount() {
        return TotalAmount;
    }

    public double getTotalAmountBeforeVAT() {
        return TotalAmountBeforeVAT;
    }

    public double getVATAmount() {
        return VATAmount;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    public void setTotalAmountBeforeVAT(double totalAmountBeforeVAT) {
        TotalAmountBeforeVAT = totalAmountBeforeVAT;
    }

    public void setVATAmount(double VATAmount) {
        this.VATAmount = VATAmount;
    }
}
