/*
 * Connection listener for the bitmap print path of PrintSaleReportByItemDialog. Once the printer
 * connects, it starts a ReceiptPrintThread that carries the captured bitmap; if the connection
 * fails, it shows the error toast and closes the dialog.
 */
package vn.com.cyretro.qlnh.dialog;

import android.graphics.Bitmap;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.qlnh.common.CommonUtils;

class BitmapConnectCallback implements IConnectCallback {
    final PrintSaleReportByItemDialog dialog;
    final Bitmap bitmap;

    @Override
    public void onStartConnecting(String address) {

    }

    @Override
    public void onConnectionSuccess(String address) {
        try {
            // Printing runs on its own thread so that this callback only starts it; the result
            // comes back later through the dialog's handler.
            new ReceiptPrintThread(this).start();
        } catch (Exception e) {
            CommonUtils.logException(e);
            dialog.showErrorToast();
            dialog.closeDialog();
        }
    }

    @Override
    public void onConnectionFailed(String address, String message) {
        dialog.showErrorToast();
        dialog.closeDialog();
    }

    @Override
    public void onConnectionCancelled(String address) {

    }

    BitmapConnectCallback(PrintSaleReportByItemDialog dialog, Bitmap bitmap) {
        this.dialog = dialog;
        this.bitmap = bitmap;
    }
}
