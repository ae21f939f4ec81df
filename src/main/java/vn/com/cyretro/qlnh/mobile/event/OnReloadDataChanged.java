package vn.com.cyretro.qlnh.mobile.event;

import vn.com.cyretro.qlnh.enums.OrderListType;

/**
 * Posted when the order lists are to reload; the tab, if given, is the one last shown.
 */
public class OnReloadDataChanged {
    private OrderListType orderListType;

    public OnReloadDataChanged() {
    }

    public OnReloadDataChanged(OrderListType orderListType) {
        this.orderListType = orderListType;
    }

    public OrderListType getOrderListType() {
        return orderListType;
    }
}
