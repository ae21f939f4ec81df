package vn.com.cyretro.qlnh.listener;

import vn.com.cyretro.qlnh.object.Order;

/**
 * Receives an order once its data has been loaded.
 */
public interface IGetOrderDataResult {

    void onLoadDataCompleted(Order order);
}
