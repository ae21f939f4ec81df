package vn.com.cyretro.qlnh.listener;

import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.PrepareOrderDetailDataResult;

/**
 * Receives the steps of preparing an order's data for saving.
 */
public interface ISavingOrderDataProgressHandler {

    void onStartPrepare(Order order);

    void onFinalPrepareData(Order order, PrepareOrderDetailDataResult dataResult);
}
