package vn.com.cyretro.qlnh.mobile.event;

/**
 * Posted when the invoice of an order was saved as a draft.
 */
public class OnSAInvoiceSaveDraft {
    private String orderID;

    public OnSAInvoiceSaveDraft(String orderID) {
        this.orderID = orderID;
    }

    public String getOrderID() {
        return orderID;
    }
}
