/*
 * Reports the device's total memory through the system ActivityManager.
 */
package vn.com.cyretro.qlnh.common;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The device's memory.
 */
public class MemoryUtils {

    private MemoryUtils() {
    }

    /** The device's total memory in MB. */
    public static long getTotalMemoryMb(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        // totalMem is in bytes; the integer division truncates, so 1.5 MiB reports 1.
        return info.totalMem / (1024 * 1024);
    }
}
