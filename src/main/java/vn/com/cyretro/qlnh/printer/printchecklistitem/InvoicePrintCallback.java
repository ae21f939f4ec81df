/*
 * Ends a listener-driven bitmap print. On either outcome it first disconnects the printer it was
 * given, then reports to the PrintInvoiceDialog listener, saving the printer IP before a success
 * is reported.
 */
package vn.com.cyretro.qlnh.printer.printchecklistitem;

import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;
import vn.com.cyretro.qlnh.business.ReceiptPrinter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;

class InvoicePrintCallback implements IPrintTextCallback {
    @Override
    public void prePrint(String companyName) {

    }

    @Override
    public void printError(String companyName, String printerIp) {
        try {
            printer.disconnect();
            // The listener receives the failing printer's IP. If disconnect throws, the listener
            // is not called and the error is only logged.
            listener.onPrintError(printerIp);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void printSuccess(String printerIp) {
        try {
            printer.disconnect();
            // Saving comes before onPrintSuccess, so a failure in either earlier step leaves the
            // listener with no result at all.
            CommonUtils.saveIpAddressForPrinter(printerIp);
            listener.onPrintSuccess();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    InvoicePrintCallback(SendInvoiceConnectCallback sendInvoiceConnectCallback, ReceiptPrinter receiptPrinterBuilder, PrintInvoiceDialog.OnPrintListener listener) {
        this.owner = sendInvoiceConnectCallback;
        this.printer = receiptPrinterBuilder;
        this.listener = listener;
    }

    final SendInvoiceConnectCallback owner;

    final ReceiptPrinter printer;

    final PrintInvoiceDialog.OnPrintListener listener;
}
