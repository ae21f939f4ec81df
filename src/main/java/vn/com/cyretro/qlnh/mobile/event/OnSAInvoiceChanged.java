package vn.com.cyretro.qlnh.mobile.event;

/**
 * Posted when an invoice was saved or paid; isPayment tells a payment from other changes.
 */
public class OnSAInvoiceChanged {
    private String orderID;
    private boolean payment;

    public OnSAInvoiceChanged() {
    }

    public OnSAInvoiceChanged(boolean payment) {
        this.payment = payment;
    }

    public OnSAInvoiceChanged(String orderID) {
        this.orderID = orderID;
    }

    public OnSAInvoiceChanged(String orderID, boolean payment) {
        this.orderID = orderID;
        this.payment = payment;
    }

    public String getOrderID() {
        return orderID;
    }

    public boolean isPayment() {
        return payment;
    }
}
