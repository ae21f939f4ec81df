package vn.com.cyretro.qlnh.object.event;

import vn.com.cyretro.qlnh.object.OrderHistory;

/**
 * class xử lí in orderchange
 */
public class OnRePrintOrderChange {
    /**
     * object chưa id hóa đơn cần in
     */
    private OrderHistory orderHistory;

    /**
     * Carries the order history whose change slip is to be reprinted; it is stored without a null
     * check.
     */
    public OnRePrintOrderChange(OrderHistory orderHistory) {
        this.orderHistory = orderHistory;
    }

    public OrderHistory getOrderHistory() {
        return orderHistory;
    }

    public void setOrderHistory(OrderHistory orderHistory) {
        this.orderHistory = orderHistory;
    }
}
