package vn.com.cyretro.qlnh.common;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import vn.com.cyretro.qlnh.controller.MyApplication;

/**
 * Short notices shown as a toast from any thread.
 */
public class ToastUtils {

    private ToastUtils() {
    }

    public static void showToast(final String message) {
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_SHORT).show());
    }

    /** Shows how long a step took, in milliseconds. */
    public static void showLossToast(long elapsedMillis) {
        showToast(elapsedMillis + " ms");
    }
}
