/*
 * Ends a bitmap print that SendBitmapConnectCallback started. It reaches the connected printer
 * through that owner's printer field rather than holding its own reference. Printing was started
 * on a worker thread, so the error toast is handed to the main looper.
 */
package vn.com.cyretro.qlnh.printer.printchecklistitem;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.view.MISAToastPrint;

/**
 * Print callback for the listener-less path. It toasts on error and remembers the printer IP on
 * success; either way it disconnects the printer, as InvoicePrintCallback does.
 */
class BitmapPrintCallback implements IPrintTextCallback {
    @Override
    public void prePrint(String companyName) {

    }

    @Override
    public void printError(String companyName, String printerIp) {
        try {
            // Disconnect comes first; if it throws, the catch also skips the toast.
            owner.printer.disconnect();
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // A toast must be shown from the main thread, but printBitmaps was called on a worker
            // thread.
            mainHandler.post(() -> showPrintErrorToast(context));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void printSuccess(String printerIp) {
        try {
            owner.printer.disconnect();
            // The IP is saved only when disconnect did not throw.
            CommonUtils.saveIpAddressForPrinter(printerIp);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The toast itself uses the application context; the given context only resolves the message
     * string.
     */
    private static void showPrintErrorToast(Context context) {
        new MISAToastPrint(MyApplication.getAppContext(), context.getString(R.string.print_common_message_error)).show();
    }

    BitmapPrintCallback(SendBitmapConnectCallback sendBitmapConnectCallback, Context context) {
        this.context = context;
        this.owner = sendBitmapConnectCallback;
    }

    final Context context;

    final SendBitmapConnectCallback owner;
}
