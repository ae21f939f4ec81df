/*
 * Pair of a reference ID and a customer ID; no method changes either after construction, and the
 * no-arg form leaves both null.
 */
package vn.com.cyretro.qlnh.object;

public class LimitPromoCustomer {
    private String RefID;
    private String CustomerID;

    public LimitPromoCustomer() {
    }

    public LimitPromoCustomer(String refID, String customerID) {
        this.RefID = refID;
        this.CustomerID = customerID;
    }

    public String getRefID() {
        return RefID;
    }

    public String getCustomerID() {
        return CustomerID;
    }
}
