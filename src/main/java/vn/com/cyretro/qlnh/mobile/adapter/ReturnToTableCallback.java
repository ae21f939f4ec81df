/*
 * Opens payment for the order held by OpenShiftAcceptListener once its kitchen or bar send ends,
 * on success or failure. A print-setting failure does not open payment.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import vn.com.cyretro.qlnh.business.KitchenBarPrinter.PrintCallback;

class ReturnToTableCallback extends PrintCallback {
    final OpenShiftAcceptListener listener;

    ReturnToTableCallback(OpenShiftAcceptListener openshiftacceptlistener) {
        listener = openshiftacceptlistener;
    }

    @Override
    public void onFailed() {
        listener.adapter.openPayment(listener.order);
    }

    @Override
    public void onPrintSettingFailed() {
    }

    @Override
    public void onSuccess() {
        listener.adapter.openPayment(listener.order);
    }
}
