package vn.com.cyretro.qlnh.fragment.printorder;

import java.util.List;

import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * Asks the print screen to print the kitchen tickets of items just sent (or sent again) for an
 * order; handled as a print request for every kitchen of the items.
 */
public class SendKitchenPrintEvent extends PrintOrderRequest {

    public SendKitchenPrintEvent(Order order, List<OrderDetail> orderDetails) {
        this(order, orderDetails, false);
    }

    public SendKitchenPrintEvent(Order order, List<OrderDetail> orderDetails, boolean resend) {
        super(order != null ? order.getOrderID() : null, null, null, 0);
        setOrder(order);
        setOrderDetails(orderDetails);
        this.resend = resend;
    }
}
