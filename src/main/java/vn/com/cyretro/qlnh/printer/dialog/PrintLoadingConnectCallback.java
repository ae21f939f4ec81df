/*
 * Connects PrintLoadingDialog's printing to the printer connection. When the connection succeeds,
 * the dialog's child view is captured as a bitmap on an io thread and printed once, and
 * PrintLoadingResultCallback closes everything after printing. When the connection fails, or the
 * capture or print throws, the printer is disconnected, the dialog is dismissed and an error
 * message dialog is shown on the dialog's activity.
 */
package vn.com.cyretro.qlnh.printer.dialog;

import android.graphics.Bitmap;
import android.view.View;

import androidx.core.util.Pair;

import java.util.ArrayList;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.ReceiptPrinter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Printer connection callback — {@link #onConnectionSuccess} captures the view as a bitmap
 * in the background and prints it.
 */
class PrintLoadingConnectCallback implements IConnectCallback {
    /**
     * Package-private so PrintLoadingResultCallback can reach the dialog and dismiss it.
     */
    final PrintLoadingDialog dialog;
    final View view;
    final ReceiptPrinter printer;

    @Override
    public void onConnectionFailed(String str, String str2) {
        try {
            // Disconnects before dismissing and then shows the message through the dialog's
            // activity, so it must run while the fragment is still attached.
            this.printer.disconnect();
            this.dialog.dismiss();
            new MessageDialog2(this.dialog.getActivity(), this.dialog.getString(R.string.print_common_message_error)).show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onConnectionCancelled(String str) {
    }

    @Override
    public void onStartConnecting(String str) {
    }

    @Override
    public void onConnectionSuccess(String str) {
        // Captures and prints on the scheduler chain rather than the connect callback's thread;
        // failures are logged and handled like a failed connection.
        Completable.fromAction(() -> printBitmap(this.view, this.printer))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PrintLoadingConnectCallback::emptyCallback, th -> {
                    // observeOn(mainThread) runs this error path, including the dismissal and the
                    // message dialog, on the main thread.
                    reportError(th);
                    onConnectionFailed(null, null);
                });
    }

    PrintLoadingConnectCallback(PrintLoadingDialog dialog, View view, ReceiptPrinter printer) {
        this.dialog = dialog;
        this.view = view;
        this.printer = printer;
    }

    /**
     * Completion does nothing here; closing the dialog is left to PrintLoadingResultCallback.
     */
    private static void emptyCallback() {}

    private static void reportError(Throwable th) {
        CommonUtils.logException(new Exception(th));
    }

    private void printBitmap(View view, ReceiptPrinter printer) {
        // Captures the child view at the width preparePrint gave it from the paper size.
        Bitmap captureView = ImagePrintUtils.captureView(view);
        ArrayList<Pair<Bitmap, Integer>> arrayList = new ArrayList<>();
        arrayList.add(new Pair<>(captureView, 1));
        printer.printBitmaps(arrayList, new PrintLoadingResultCallback(this, printer));
    }
}
