package messages;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import vn.com.cyretro.qlnh.controller.MyApplication;

/**
 * Shows a message as a toast for about the given number of seconds; callable from any thread.
 */
public class MessageHelper {

    /** How long one Toast.LENGTH_LONG stays on screen. */
    private static final int LONG_TOAST_MILLIS = 3500;

    private MessageHelper() {
    }

    public static void showMessage(final String message, int durationSeconds) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // A toast lasts at most LENGTH_LONG, so it is shown again until the time is covered.
        int times = Math.max(1, (int) Math.ceil(durationSeconds * 1000d / LONG_TOAST_MILLIS));
        for (int i = 0; i < times; i++) {
            handler.postDelayed(() -> Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_LONG).show(),
                    (long) i * LONG_TOAST_MILLIS);
        }
    }
}
