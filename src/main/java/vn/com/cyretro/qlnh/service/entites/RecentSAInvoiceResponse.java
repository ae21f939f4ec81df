/*
 * Pairs a date with a total amount. The Date reference is stored and returned without copying, so
 * changing it elsewhere changes this object, and the amount starts at 0.
 */
package vn.com.cyretro.qlnh.service.entites;

import java.util.Date;

/**
 * The customer's most recent invoice: when, and how much.
 */
public class RecentSAInvoiceResponse {
    private Date RefDate;
    private double TotalAmount;

    public Date getRefDate() {
        return RefDate;
    }

    public void setRefDate(Date refDate) {
        this.RefDate = refDate;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.TotalAmount = totalAmount;
    }
}
