package vn.com.cyretro.qlnh.fragment.printorder;

/**
 * Posted after an order was printed to the kitchen through the cashier PC.
 */
public class OrderPrintedEvent {
    private final String orderId;

    public OrderPrintedEvent(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
