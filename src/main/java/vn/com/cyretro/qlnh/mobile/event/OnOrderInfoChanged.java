package vn.com.cyretro.qlnh.mobile.event;

import vn.com.cyretro.qlnh.object.OrderInfo;

/**
 * Posted when the order built from a booking changed.
 */
public class OnOrderInfoChanged {
    public OrderInfo orderInfo;

    public OnOrderInfoChanged(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }
}
