/*
 * Print listener for ReceiptPrintThread that forwards the outcome to the dialog's
 * PrintResultHandler: message 0 on error and 1 on success, each handled on the handler's looper.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;

class TextPrintCallback implements IPrintTextCallback {
    final ReceiptPrintThread thread;

    @Override
    public void prePrint(String address) {

    }

    @Override
    public void printError(String address, String message) {
        thread.callback.dialog.handler.sendEmptyMessage(0);
    }

    @Override
    public void printSuccess(String address) {
        thread.callback.dialog.handler.sendEmptyMessage(1);
    }

    TextPrintCallback(ReceiptPrintThread thread) {
        this.thread = thread;
    }
}
