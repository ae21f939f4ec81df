/*
 * Passes the print outcome of a cancel handled by ProcessCancelOrderCallback on to the caller.
 * Each of the four outcomes, even a failed print, reports the owner's order as cancelled
 * successfully, because the cancel was saved before printing began. With a null caller callback,
 * every outcome does nothing.
 */
package vn.com.cyretro.qlnh.business;

import vn.com.cyretro.qlnh.listener.IPrintOrderResultListener;

class PrintResultListener implements IPrintOrderResultListener {
    final ProcessCancelOrderCallback owner;

    @Override
    public void onPrintFailed() {
        if (owner.cancelCallback != null) {
            owner.cancelCallback.cancelOrderSuccess(owner.order);
        }
    }

    @Override
    public void onPrintViaPCCompleted() {
        if (owner.cancelCallback != null) {
            owner.cancelCallback.cancelOrderSuccess(owner.order);
        }
    }

    @Override
    public void onNoPrintActionAndContinue() {
        if (owner.cancelCallback != null) {
            owner.cancelCallback.cancelOrderSuccess(owner.order);
        }
    }

    @Override
    public void onPrintDirectAndContinue() {
        if (owner.cancelCallback != null) {
            owner.cancelCallback.cancelOrderSuccess(owner.order);
        }
    }

    PrintResultListener(ProcessCancelOrderCallback processCancelOrderCallback) {
        this.owner = processCancelOrderCallback;
    }
}
