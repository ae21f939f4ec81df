/*
 * Resumes the cancel flow once the kitchen print check returns. Each of the four print outcomes,
 * including failure, ends the same way: the callback's view holder is told that the callback's
 * order was cancelled.
 */
package vn.com.cyretro.qlnh.adapter;

import vn.com.cyretro.qlnh.listener.IPrintOrderResultListener;

class PrintContinueListener implements IPrintOrderResultListener {
    final CancelOrderCallback cancelOrderCallback;

    PrintContinueListener(CancelOrderCallback cancelOrderCallback) {
        this.cancelOrderCallback = cancelOrderCallback;
    }

    @Override
    public void onNoPrintActionAndContinue() {
        cancelOrderCallback.orderViewHolder
                .onOrderCancelled(cancelOrderCallback.order);
    }

    @Override
    public void onPrintDirectAndContinue() {
        cancelOrderCallback.orderViewHolder
                .onOrderCancelled(cancelOrderCallback.order);
    }

    @Override
    public void onPrintViaPCCompleted() {
        cancelOrderCallback.orderViewHolder
                .onOrderCancelled(cancelOrderCallback.order);
    }

    @Override
    public void onPrintFailed() {
        cancelOrderCallback.orderViewHolder
                .onOrderCancelled(cancelOrderCallback.order);
    }
}
