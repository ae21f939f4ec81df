package vn.com.cyretro.qlnh.mobile.event;

/**
 * Posted when the invoice of an order was paid.
 */
public class OnSAInvoicePaid {
    private String orderID;

    public OnSAInvoicePaid(String orderID) {
        this.orderID = orderID;
    }

    public String getOrderID() {
        return orderID;
    }
}
