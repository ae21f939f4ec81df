package vn.com.cyretro.qlnh.mobile.event;

import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * Posted when an order line was returned (or, with null, when the returned lines are to reload).
 */
public class OnOrderDetailRerve {
    private OrderDetail orderDetail;

    public OnOrderDetailRerve(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
    }

    public OrderDetail getOrderDetail() {
        return orderDetail;
    }
}
