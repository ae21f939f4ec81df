package vn.com.cyretro.qlnh.event;

/**
 * Posted on the EventBus when one part of an order split for payment has been paid.
 */
public class OnPartialOrderPaid {

    /** Whether the paid part was the last one left. */
    public final boolean isLastOrder;
    public final String orderID;
    /** The id of the paid part. */
    public final String paymentWrapperId;

    public OnPartialOrderPaid(boolean isLastOrder, String orderID, String paymentWrapperId) {
        this.isLastOrder = isLastOrder;
        this.orderID = orderID;
        this.paymentWrapperId = paymentWrapperId;
    }
}
