package vn.com.cyretro.qlnh.object;

/**
 * The booking fields a user fills in for a new booking. A booking is copied into it by field
 * name and serialized, and two snapshots are compared to tell whether anything was entered.
 */
public class NewBookingCheckChanged {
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
