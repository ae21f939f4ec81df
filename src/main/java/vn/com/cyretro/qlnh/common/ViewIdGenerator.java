/*
 * Gives out view IDs by calling View.generateViewId, which returns IDs unique within the process
 * that do not clash with resource IDs.
 */
package vn.com.cyretro.qlnh.common;

import android.annotation.SuppressLint;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewIdGenerator {
    private static final AtomicInteger idCounter = new AtomicInteger(1);

    @SuppressLint("NewApi")
    public static int generateViewId() {
        return View.generateViewId();
    }
}
