/*
 * Holds a customer's remaining amount together with name, phone, address, company and account
 * object ID. Every field has a getter and none has a setter.
 */
package vn.com.cyretro.qlnh.object;

public class AccountObjectLedger {
    private double RemainAmount;
    private String CustomerName;
    private String Tel;
    private String AccountObjectID;
    private String Address;
    private String CompanyName;

    public double getRemainAmount() {
        return RemainAmount;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getTel() {
        return Tel;
    }

    public String getAccountObjectID() {
        return AccountObjectID;
    }

    public String getAddress() {
        return Address;
    }

    public String getCompanyName() {
        return CompanyName;
    }
}
