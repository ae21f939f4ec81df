package logging;

import android.util.Log;

/**
 * The app's debug log: a message alone, or, through tag(), formatted messages and errors under a
 * tag of their own.
 */
public class AppLogger {
    private static final String DEFAULT_TAG = "AppLogger";

    private final String tag;

    private AppLogger(String tag) {
        this.tag = tag;
    }

    public static AppLogger tag(String tag) {
        return new AppLogger(tag);
    }

    public static void log(String message) {
        Log.d(DEFAULT_TAG, message);
    }

    /** Logs String.format(format, args), or format itself when there are no args. */
    public void debug(String format, Object... args) {
        Log.d(tag, args.length == 0 ? format : String.format(format, args));
    }

    public void error(Throwable error, String format, Object... args) {
        Log.e(tag, args.length == 0 ? format : String.format(format, args), error);
    }
}
