/*
 * A singleton that shows an amount on a USB device. print starts a UsbConnectTask, which finds and
 * connects the device; UsbConnectCallback then prints the bytes from buildPrintData, and
 * UsbPrintCallback disconnects. The device, the available flag and the driver are package-private
 * state shared with those classes.
 */
package cashdrawer;

import android.annotation.SuppressLint;
import android.hardware.usb.UsbDevice;
import android.os.AsyncTask;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.printerlib.UsbPrintDriver;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;

public final class UsbPrintHelper {

    private static UsbPrintHelper instance;
    public static UsbPrintHelper getInstance(){
        // Created on the first call and reused afterwards.
        if (instance == null){
            instance = new UsbPrintHelper();
        }
        return instance;
    }

    UsbDevice device;
    /**
     * Cleared when no device is found; nothing here sets it back to true.
     */
    boolean available = true;
    UsbPrintDriver driver = new UsbPrintDriver(MyApplication.getInstance());

    private UsbPrintHelper() {
    }

    final List<Pair<byte[], Integer>> buildPrintData(String moneyText) {
        List<Pair<byte[], Integer>> datas = new ArrayList<>();
        StringBuilder line1Sb = new StringBuilder(CommonUtils.removeVietnameseAccents(MyApplication.getAppContext().getString(R.string.common_label_amount)));
        int length = line1Sb.length();
        // The label and the amount are each right-padded with spaces to 16 characters and joined.
        // Example: a 7-character label and "150,000" each get 9 spaces, giving exactly 32
        // characters; a 20-character label gets no padding, so its 20 + 16 = 36 characters are cut
        // to the first 31.
        int expectLength = 16;
        if (length < expectLength) {
            for (int i = 0; i < expectLength - length; i++) {
                line1Sb.append(" ");
            }
        }

        StringBuilder line2Sb = new StringBuilder(moneyText);
        length = line2Sb.length();
        if (length < expectLength) {
            for (int i = 0; i < expectLength - length; i++) {
                line2Sb.append(" ");
            }
        }
        String result = line1Sb.append(line2Sb).toString();

        if (result.length() > 32) {
            result = result.substring(0, 32 - 1);
        }

        datas.add(new Pair<byte[], Integer>(result.getBytes(), 1));

        return datas;
    }

    private AsyncTask connectTask;

    @SuppressLint({"StaticFieldLeak"})
    public void print(String moneyText) {
        try {
            if (!available) {
                return;
            }

            // An earlier task is cancelled, and interrupted if it is running, before a new one
            // starts.
            if (connectTask != null) {
                connectTask.cancel(true);
            }

            connectTask = new UsbConnectTask(this, moneyText).execute();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
