/*
 * Opens payment for the order after a kitchen or bar send started from OrderButtonListener,
 * whether printing succeeded or failed. A print-setting failure does nothing, so payment is not
 * opened in that case.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import vn.com.cyretro.qlnh.business.KitchenBarPrinter.PrintCallback;

import vn.com.cyretro.qlnh.object.Order;

class OrderPaymentCallback extends PrintCallback {
    final OrderButtonListener listener;
    final Order order;

    @Override
    public void onFailed() {
        listener.holder.adapter.openPayment(order);
    }

    @Override
    public void onPrintSettingFailed() {
    }

    @Override
    public void onSuccess() {
        listener.holder.adapter.openPayment(order);
    }

    OrderPaymentCallback(OrderButtonListener orderbuttonlistener, Order order1) {
        listener = orderbuttonlistener;
        order = order1;
    }
}
