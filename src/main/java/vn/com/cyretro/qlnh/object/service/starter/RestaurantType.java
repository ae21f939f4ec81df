/*
 * Restaurant type with an ID and a name that can only be read, plus a check flag that callers can
 * change through setCheck.
 */
package vn.com.cyretro.qlnh.object.service.starter;

public class RestaurantType {
    private String RestaurantTypeID;
    private String Name;
    private boolean IsCheck;

    public String getRestaurantTypeID() {
        return RestaurantTypeID;
    }

    public String getName() {
        return Name;
    }

    public boolean isCheck() {
        return IsCheck;
    }

    public void setCheck(boolean IsCheck) {
        this.IsCheck = IsCheck;
    }
}
