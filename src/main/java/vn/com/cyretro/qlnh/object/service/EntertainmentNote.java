/*
 * Plain bean for an entertainment note: order date and type, reference date and number, and total
 * amount.
 */
package vn.com.cyretro.qlnh.object.service;

import java.util.Date;

public class EntertainmentNote {
    /**
     * Date objects are mutable and the getters return the stored instances, so a caller changing
     * one also changes this note.
     */
    private Date OrderDate;
    private int OrderType;
    private Date RefDate;
    private String RefNo;
    private double TotalAmount;

    public Date getOrderDate() {
        return OrderDate;
    }

    public int getOrderType() {
        return OrderType;
    }

    public Date getRefDate() {
        return RefDate;
    }

    public String getRefNo() {
        return RefNo;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setOrderDate(Date orderDate) {
        OrderDate = orderDate;
    }

    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    public void setRefDate(Date refDate) {
        RefDate = refDate;
    }

    public void setRefNo(String refNo) {
        RefNo = refNo;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }
}
