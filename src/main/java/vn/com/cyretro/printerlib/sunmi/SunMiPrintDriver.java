package vn.com.cyretro.printerlib.sunmi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Pair;

import com.sunmi.printer.SunmiPrinterService;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.printerlib.PrintDriver;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintCallback;

/**
 * Prints on the built-in printer of a Sunmi device through its printer service. There is one
 * printer per device, so there is one driver, and it reports the placeholder address under which
 * the printer settings keep the built-in printer.
 */
public class SunMiPrintDriver extends PrintDriver {
    public static final String SUNMI_ADDRESS = "00:11:22:33:44:55";
    private static SunMiPrintDriver instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SunmiPrinterService mService;
    private String mError;

    private SunMiPrintDriver() {
    }

    public static synchronized SunMiPrintDriver getInstance() {
        if (instance == null) {
            instance = new SunMiPrintDriver();
        }
        return instance;
    }

    public boolean isSunMiDevice(Context context) {
        return SunmiPrinterService.isAvailable();
    }

    /** Binds to the printer service; the callback, if any, hears the result. */
    public void connect(Context context, IConnectCallback callback) {
        if (callback != null) {
            callback.onStartConnecting(SUNMI_ADDRESS);
        }
        if (mService == null || !mService.isBound()) {
            mService = SunmiPrinterService.bind(context);
        }
        mByteArrayOutputStream = new ByteArrayOutputStream();
        if (callback != null) {
            if (mService != null) {
                callback.onConnectionSuccess(SUNMI_ADDRESS);
            } else {
                callback.onConnectionFailed(SUNMI_ADDRESS, "The device has no Sunmi printer");
            }
        }
    }

    public void disconnect(Context context) {
        if (mService != null) {
            mService.unbind(context);
            mService = null;
        }
        mByteArrayOutputStream = new ByteArrayOutputStream();
    }

    public boolean isConnect() {
        return mService != null && mService.isBound();
    }

    /** Sends the data pageNum times on its own thread; the result is posted to the main thread. */
    public void print(final byte[] data, final int pageNum, final IPrintCallback listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.prePrint(SUNMI_ADDRESS);
                }
                final boolean success = send(data, pageNum);
                mByteArrayOutputStream = new ByteArrayOutputStream();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        report(success, listener);
                    }
                });
            }
        }).start();
    }

    /** Blocking: sends each data block as many times as its count, then reports once. */
    public void printDatas(List<Pair<byte[], Integer>> datas, IPrintCallback listener) {
        if (listener != null) {
            listener.prePrint(SUNMI_ADDRESS);
        }
        boolean success = true;
        for (Pair<byte[], Integer> data : datas) {
            success &= send(data.first, data.second == null ? 1 : data.second);
        }
        report(success, listener);
    }

    /** Blocking: prints each picture as many times as its count, then reports once. */
    public void printBitmaps(List<Pair<Bitmap, Integer>> bitmaps, IPrintCallback listener) {
        if (listener != null) {
            listener.prePrint(SUNMI_ADDRESS);
        }
        boolean success = true;
        for (Pair<Bitmap, Integer> bitmap : bitmaps) {
            success &= send(convertBitmap2ByteArray(bitmap.first), bitmap.second == null ? 1 : bitmap.second);
        }
        report(success, listener);
    }

    /** Blocking: prints each picture as TSPL labels (a null count is one copy); false on any error. */
    public boolean printLabel(int widthLabel, int heightLabel, int gapLabel, int offsetX, int offsetY,
                              List<Pair<Bitmap, Integer>> bitmaps) {
        boolean success = true;
        for (Pair<Bitmap, Integer> bitmap : bitmaps) {
            List<Bitmap> label = new ArrayList<>();
            label.add(bitmap.first);
            byte[] data = convertBitmap2ByteArrayForTSPL(label, widthLabel, heightLabel, gapLabel, offsetX, offsetY);
            success &= send(data, bitmap.second == null ? 1 : bitmap.second);
        }
        return success;
    }

    public String getError() {
        return mError;
    }

    private void report(boolean success, IPrintCallback listener) {
        if (listener == null) {
            return;
        }
        if (success) {
            listener.printSuccess(SUNMI_ADDRESS);
        } else {
            listener.printError(SUNMI_ADDRESS, mError);
        }
    }

    private boolean send(byte[] data, int copies) {
        SunmiPrinterService service = mService;
        if (service == null) {
            mError = "Connection failed";
            return false;
        }
        try {
            for (int i = 0; i < copies; i++) {
                service.sendRawData(data);
            }
            return true;
        } catch (Exception ex) {
            mError = ex.getMessage();
            return false;
        }
    }
}
