package vn.com.cyretro.qlnh.common;

import android.content.Context;
import android.util.Log;

import timber.log.Timber;

/**
 * The app's Timber tree: messages go to the device log, and errors are also recorded through
 * CommonUtils.logException.
 */
public class LogTree extends Timber.Tree {

    private final Context context;

    public LogTree(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        Log.println(priority, tag == null ? context.getPackageName() : tag, message);
        if (priority >= Log.ERROR && t != null) {
            CommonUtils.logException(t);
        }
    }
}
