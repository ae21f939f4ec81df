/*
 * Ends a PrintLoadingDialog print job the same way whatever the result: the printer is
 * disconnected, and then the dialog, reached through the connect callback, is dismissed. No error
 * message is shown on failure, unlike a connection failure; prePrint is ignored.
 */
package vn.com.cyretro.qlnh.printer.dialog;

import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;
import vn.com.cyretro.qlnh.business.ReceiptPrinter;
import vn.com.cyretro.qlnh.common.CommonUtils;

/**
 * Final callback after the print call has finished — disconnects the printer and closes the dialog.
 */
class PrintLoadingResultCallback implements IPrintTextCallback {

    /**
     * The dialog is reached through this connect callback instead of being held directly.
     */
    final PrintLoadingConnectCallback connectCallback;
    final ReceiptPrinter printer;

    @Override
    public void prePrint(String str) {
    }

    @Override
    public void printError(String str, String str2) {
        try {
            // Disconnects before dismissing; an exception in either step is only logged.
            this.printer.disconnect();
            this.connectCallback.dialog.dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void printSuccess(String str) {
        try {
            this.printer.disconnect();
            this.connectCallback.dialog.dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    PrintLoadingResultCallback(PrintLoadingConnectCallback connectCallback, ReceiptPrinter printer) {
        this.connectCallback = connectCallback;
        this.printer = printer;
    }
}
