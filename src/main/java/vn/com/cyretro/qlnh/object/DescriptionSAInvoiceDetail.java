/*
 * Holds one timed charge line: start and end times, two sub-time values, a unit, a price and an
 * amount. Every field except Price is public as well as having a getter and setter, so callers may
 * use either route. Price can be reached only through getPrice and setPrice.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

public class DescriptionSAInvoiceDetail {
    public double Amount;
    public Date EndTime;
    public boolean IsSpecialSubTime;
    public Date StartTime;
    /**
     * SubTime and SubTimeByUnit are separate fields, and no method here derives one from the other
     * or computes Amount from Price.
     */
    public double SubTime;
    public String UnitID;
    private double Price;
    public double SubTimeByUnit;

    public double getAmount() {
        return Amount;
    }

    public Date getEndTime() {
        return EndTime;
    }

    public double getPrice() {
        return Price;
    }

    public Date getStartTime() {
        return StartTime;
    }

    public double getSubTime() {
        return SubTime;
    }

    public double getSubTimeByUnit() {
        return SubTimeByUnit;
    }

    public String getUnitID() {
        return UnitID;
    }

    public boolean isSpecialSubTime() {
        return IsSpecialSubTime;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setEndTime(Date endTime) {
        EndTime = endTime;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public void setSpecialSubTime(boolean specialSubTime) {
        IsSpecialSubTime = specialSubTime;
    }

    public void setStartTime(Date startTime) {
        StartTime = startTime;
    }

    public void setSubTime(double subTime) {
        SubTime = subTime;
    }

    public void setSubTimeByUnit(double subTimeByUnit) {
        SubTimeByUnit = subTimeByUnit;
    }

    public void setUnitID(String unitID) {
        UnitID = unitID;
    }
}
