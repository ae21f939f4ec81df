/*
 * Ends a bitmap print job. On either outcome it disconnects the printer before telling the
 * listener. On success it also saves the device address through CommonUtils before onPrintSuccess.
 */
package vn.com.cyretro.qlnh.printer.printbooking;

import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;
import vn.com.cyretro.qlnh.business.ReceiptPrinter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;

class PrintTextCallback implements IPrintTextCallback {

    final ConnectCallback connectCallback;

    final ReceiptPrinter receiptPrinter;

    final PrintInvoiceDialog.OnPrintListener listener;

    PrintTextCallback(ConnectCallback connectCallback, ReceiptPrinter receiptPrinter, PrintInvoiceDialog.OnPrintListener listener) {
        this.connectCallback = connectCallback;

        this.receiptPrinter = receiptPrinter;

        this.listener = listener;
    }

    @Override
    public void printError(String deviceAddress, String errorMessage) {
        try {
            // If disconnect throws, the listener is never called and the exception is only logged.
            receiptPrinter.disconnect();

            listener.onPrintError(errorMessage);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void printSuccess(String deviceAddress) {
        try {
            receiptPrinter.disconnect();

            // Saves the address of the printer that just printed successfully, before the listener
            // is told.
            CommonUtils.saveIpAddressForPrinter(deviceAddress);

            listener.onPrintSuccess();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void prePrint(String deviceAddress) {
        //No - op
    }

}
