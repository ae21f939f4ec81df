/*
 * Handles ReceiptPrinter connection events for a single bitmap print job. On success it wraps the
 * bitmap as a one-entry list and sends it from a new thread, passing a PrintTextCallback that
 * disconnects and notifies the listener. On failure it reports a generic error and disconnects
 * straight away. Cancel and start-connecting events do nothing.
 */
package vn.com.cyretro.qlnh.printer.printbooking;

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

class ConnectCallback implements IConnectCallback {

    final Bitmap bitmap;

    final ReceiptPrinter receiptPrinter;

    final PrintInvoiceDialog.OnPrintListener listener;

    final Context context;

    ConnectCallback(Bitmap bitmap, ReceiptPrinter receiptPrinter, PrintInvoiceDialog.OnPrintListener listener, Context context) {
        this.bitmap = bitmap;

        this.receiptPrinter = receiptPrinter;

        this.listener = listener;

        this.context = context;
    }

    private void sendPrintData(ReceiptPrinter printer, List<Pair<Bitmap, Integer>> dataToPrint, PrintInvoiceDialog.OnPrintListener onPrintListener) {
        try {
            // An exception from printBitmaps is only logged, so in that case the listener is not
            // told.
            printer.printBitmaps(dataToPrint, new PrintTextCallback(this, printer, onPrintListener));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    @Override
    public void onConnectionSuccess(String address) {
        try {
            //Tự render ra từ code
            List<Pair<Bitmap, Integer>> dataToPrint = new ArrayList<>();
            dataToPrint.add(new Pair<>(bitmap, 1));
            //Chuyển qua worker tiến hành các bước in

            new Thread(() -> sendPrintData(receiptPrinter, dataToPrint, listener)).start();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onConnectionFailed(String address, String errorMessage) {
        try {
            // The library's errorMessage is dropped and the listener gets the app's generic
            // string; notifying first means the listener still hears of the error even if
            // disconnect throws.
            listener.onPrintError(context.getString(R.string.print_common_message_error));
            receiptPrinter.disconnect();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onConnectionCancelled(String address) {
        //no-op
    }

    @Override
    public void onStartConnecting(String address) {
        //no-op
    }
}
