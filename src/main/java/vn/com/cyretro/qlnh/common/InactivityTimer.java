package vn.com.cyretro.qlnh.common;

import android.os.SystemClock;

/**
 * When the user last did something on the screens that count as activity.
 */
public class InactivityTimer {

    private static InactivityTimer instance;

    private long lastActivity = SystemClock.elapsedRealtime();

    public static synchronized InactivityTimer getInstance() {
        if (instance == null) {
            instance = new InactivityTimer();
        }
        return instance;
    }

    private InactivityTimer() {
    }

    /** Starts counting the idle time again from now. */
    public void reset() {
        lastActivity = SystemClock.elapsedRealtime();
    }
}
