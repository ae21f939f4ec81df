/*
 * Contract for retitling a split order at a given index and starting initialization.
 */
package vn.com.cyretro.qlnh.module.paymentparticular.presenter;

import vn.com.cyretro.qlnh.object.Order;

public interface PaymentParticularControlPresenter {
    void updateTitleSplitOrder(Order order,int index);
    void onStartInit();
}
