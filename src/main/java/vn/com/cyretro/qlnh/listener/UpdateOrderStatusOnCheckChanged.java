package vn.com.cyretro.qlnh.listener;

import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * Told when the status of an order's item changed by ticking it, and when all changes are done.
 */
public interface UpdateOrderStatusOnCheckChanged {

    void updated(String orderDetailID, OrderDetail orderDetail);

    void onUpdatedCompleted();
}
