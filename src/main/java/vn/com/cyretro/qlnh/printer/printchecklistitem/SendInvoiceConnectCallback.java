/*
 * Handles the printer connection for the listener-driven bitmap print from
 * PrintCheckListItemHelper.printBitmapWithCallback. On connect it wraps the one bitmap and prints
 * it on a new thread with an InvoicePrintCallback, which disconnects and reports the outcome to
 * the listener. A failed connection reports an error to the listener before disconnecting. Start
 * and cancel events do nothing, so a cancelled connection gives the listener no result.
 */
package vn.com.cyretro.qlnh.printer.printchecklistitem;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.ReceiptPrinter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;

class SendInvoiceConnectCallback implements IConnectCallback {
    @Override
    public void onStartConnecting(String printerIp) {

    }

    @Override
    public void onConnectionSuccess(String printerIp) {
        try {
            List<Pair<Bitmap, Integer>> bitmapDatas = new ArrayList<>();

            bitmapDatas.add(new Pair<>(bitmap, 1));
            // Printing runs on its own thread, so this callback returns at once; the outcome
            // reaches the listener through InvoicePrintCallback.
            new Thread(() -> printInvoice(printer, bitmapDatas, listener)).start();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void printInvoice(ReceiptPrinter printer, List<Pair<Bitmap, Integer>> bitmaps, PrintInvoiceDialog.OnPrintListener listener) {
        try {
            printer.printBitmaps(bitmaps, new InvoicePrintCallback(this, printer, listener));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onConnectionFailed(String printerIp, String message) {
        try {
            // Here the listener receives the localized error message, whereas a print failure
            // passes the printer IP.
            listener.onPrintError(context.getString(R.string.print_common_message_error));
            printer.disconnect();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onConnectionCancelled(String printerIp) {

    }

    SendInvoiceConnectCallback(Bitmap bitmap, ReceiptPrinter receiptPrinterBuilder, PrintInvoiceDialog.OnPrintListener listener, Context context) {
        this.bitmap = bitmap;
        this.printer = receiptPrinterBuilder;
        this.listener = listener;
        this.context = context;
    }

    final Context context;

    final ReceiptPrinter printer;

    final PrintInvoiceDialog.OnPrintListener listener;

    final Bitmap bitmap;
}
