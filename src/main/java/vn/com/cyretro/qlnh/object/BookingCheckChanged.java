package vn.com.cyretro.qlnh.object;

import java.util.Date;

/**
 * The booking fields the booking dialog edits. A booking is copied into it by field name and
 * serialized, and two snapshots are compared to tell whether the booking was changed.
 */
public class BookingCheckChanged {
    private Date BookingDate;
    private Date FromTime;
    private Date ToTime;
    private String CustomerName;
    private String CustomerTel;
    private int NumberOfPeople;
    private String RequestMeal;
    private String RequestOther;
    private String RequestKitchenBar;
    private String TableName;
    private double DepositAmount;

    public double getDepositAmount() {
        return DepositAmount;
    }

    public void setDepositAmount(double DepositAmount) {
        this.DepositAmount = DepositAmount;
    }
}
