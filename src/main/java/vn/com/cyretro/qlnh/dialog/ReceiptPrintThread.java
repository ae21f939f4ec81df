/*
 * Worker thread for the sale-by-item bitmap path. It pairs the callback's bitmap with the
 * getPageNum value of the dialog's printInfo in a one-item list, prints that list on the dialog's
 * printer and reports the result through TextPrintCallback.
 */
package vn.com.cyretro.qlnh.dialog;

import android.graphics.Bitmap;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

class ReceiptPrintThread extends Thread {
    final BitmapConnectCallback callback;

    @Override
    public void run() {
        super.run();
        final List<Pair<Bitmap, Integer>> bitmapList = new ArrayList<>();
        bitmapList.add(new Pair<>(callback.bitmap, callback.dialog.printInfo.getPageNum()));
        callback.dialog.printer.printBitmaps(bitmapList, new TextPrintCallback(this));
    }

    ReceiptPrintThread(BitmapConnectCallback callback) {
        this.callback = callback;
    }
}
