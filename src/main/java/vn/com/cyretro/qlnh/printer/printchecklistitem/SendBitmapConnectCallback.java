/*
 * Handles the printer connection for the fire-and-forget bitmap print started by
 * PrintCheckListItemHelper.printBitmap. Once the printer connects, it wraps the single bitmap as
 * the only print entry and prints it on a new thread. It passes itself to BitmapPrintCallback,
 * which disconnects through this object's printer field. A failed connection toasts a generic
 * print error and disconnects; start and cancel events are ignored.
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
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.view.MISAToastPrint;

class SendBitmapConnectCallback implements IConnectCallback {
    @Override
    public void onStartConnecting(String printerIp) {

    }

    @Override
    public void onConnectionSuccess(String printerIp) {
        try {
            List<Pair<Bitmap, Integer>> bitmapDatas = new ArrayList<>();

            bitmapDatas.add(new Pair<>(bitmap, 1));

            // Printing runs on its own thread, so this connection callback returns at once.
            new Thread(() -> printBitmap(printer, bitmapDatas, context)).start();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void printBitmap(ReceiptPrinter printer, List<Pair<Bitmap, Integer>> bitmaps, Context context) {
        try {
            printer.printBitmaps(bitmaps, new BitmapPrintCallback(this, context));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onConnectionFailed(String printerIp, String message) {
        try {
            // The toast comes before the disconnect, so the user sees the error even if disconnect
            // throws.
            new MISAToastPrint(MyApplication.getAppContext(), context.getString(R.string.print_common_message_error)).show();
            printer.disconnect();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onConnectionCancelled(String printerIp) {

    }

    SendBitmapConnectCallback(Bitmap bitmap, ReceiptPrinter receiptPrinterBuilder, Context context) {
        this.bitmap = bitmap;
        this.printer = receiptPrinterBuilder;
        this.context = context;
    }

    /**
     * Used here only to look up strings; the toasts use the application context.
     */
    final Context context;

    final ReceiptPrinter printer;

    final Bitmap bitmap;
}
