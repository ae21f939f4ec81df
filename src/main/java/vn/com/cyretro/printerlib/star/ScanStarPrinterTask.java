package vn.com.cyretro.printerlib.star;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.printerlib.interfaces.IScanTaskCallback;

/**
 * Searches for Star printers of one connection type off the main thread and hands the printers
 * found (an empty list when the search fails) to the callback, which is held weakly so a closed
 * dialog is not kept alive.
 */
public class ScanStarPrinterTask<T extends IScanTaskCallback<List<StarPrinterInfo>>>
        extends AsyncTask<Context, Void, List<StarPrinterInfo>> {
    private final WeakReference<T> callbackRef;
    private final EStarConnectType connectType;
    private volatile boolean running;

    public ScanStarPrinterTask(T callback, EStarConnectType connectType) {
        this.callbackRef = new WeakReference<>(callback);
        this.connectType = connectType;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onPreExecute() {
        running = true;
    }

    @Override
    protected List<StarPrinterInfo> doInBackground(Context... contexts) {
        Context context = contexts.length > 0 ? contexts[0] : null;
        try {
            switch (connectType) {
                case USB:
                    return StarPrintDriver.findUSBPrinter(context);
                case LAN:
                    return StarPrintDriver.findLANPrinter(context);
                case BLUETOOTH:
                    return StarPrintDriver.findBluetoothPrinter(context);
                default:
                    return new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    @Override
    protected void onPostExecute(List<StarPrinterInfo> printers) {
        running = false;
        T callback = callbackRef.get();
        if (callback != null) {
            callback.onScanDone(printers);
        }
    }

    @Override
    protected void onCancelled() {
        running = false;
    }
}
