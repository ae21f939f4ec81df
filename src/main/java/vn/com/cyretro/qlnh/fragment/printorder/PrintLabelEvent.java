package vn.com.cyretro.qlnh.fragment.printorder;

import java.util.List;

import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * Asks the print screen to print the labels (stamps) of these items of an order, with the label
 * setting of the given kitchen or bar.
 */
public class PrintLabelEvent {
    private final Order order;
    private final List<OrderDetail> orderDetails;
    private final String kitchenId;

    public PrintLabelEvent(Order order, List<OrderDetail> orderDetails) {
        this(order, orderDetails, null);
    }

    public PrintLabelEvent(Order order, List<OrderDetail> orderDetails, String kitchenId) {
        this.order = order;
        this.orderDetails = orderDetails;
        this.kitchenId = kitchenId;
    }

    public Order getOrder() {
        return order;
    }

    public List<OrderDetail> getOrderDetails() {
        return orderDetails;
    }

    public String getKitchenId() {
        return kitchenId;
    }
}
