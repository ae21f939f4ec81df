package vn.com.cyretro.qlnh.service.entites;

import java.util.List;

import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * Result of splitting an order on the server: whether it worked, and the order and details saved.
 */
public class SplitOrderResponse {
    private boolean Success;
    private Order Order;
    private List<OrderDetail> OrderDetails;

    public SplitOrderResponse(boolean success, Order order, List<OrderDetail> orderDetails) {
        this.Success = success;
        this.Order = order;
        this.OrderDetails = orderDetails;
    }

    public boolean isSuccess() {
        return Success;
    }

    public Order getOrder() {
        return Order;
    }

    public List<OrderDetail> getOrderDetails() {
        return OrderDetails;
    }
}
