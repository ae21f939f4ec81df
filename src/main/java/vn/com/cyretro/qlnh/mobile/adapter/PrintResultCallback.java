/*
 * Finishes an order cancel once the print step reports back. Each of the four outcomes (no print,
 * direct print, print failed, print via PC) deletes the cancelled order from the adapter, so a
 * failed print never blocks the cancel. The print data passed on PC completion is not read.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import vn.com.cyretro.qlnh.listener.IPrintOrderByManualHandleResultListener;
import vn.com.cyretro.qlnh.object.PrintDataUpdated;

class PrintResultCallback implements IPrintOrderByManualHandleResultListener {
    final CancelOrderProcessCallback callback;

    @Override
    public void onNoPrintActionAndContinue() {
        callback.handler.adapter.deleteOrder(callback.handler.order);
    }

    @Override
    public void onPrintDirectAndContinue() {
        callback.handler.adapter.deleteOrder(callback.handler.order);
    }

    @Override
    public void onPrintFailed() {
        callback.handler.adapter.deleteOrder(callback.handler.order);
    }

    @Override
    public void onPrintViaPCCompleted(PrintDataUpdated printdataupdated) {
        callback.handler.adapter.deleteOrder(callback.handler.order);
    }

    PrintResultCallback(CancelOrderProcessCallback cancelorderprocesscallback) {
        callback = cancelorderprocesscallback;
    }
}
