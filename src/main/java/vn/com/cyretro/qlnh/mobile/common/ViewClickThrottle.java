package vn.com.cyretro.qlnh.mobile.common;

import android.os.SystemClock;
import android.view.View;

import vn.com.cyretro.qlnh.common.CommonUtils;

/**
 * Class quan li tac dong hanh dong nguoi dung
 */
public class ViewClickThrottle {
    /**
     * One global flag shared by every view, so a click on any view blocks clicks on all others
     * until its delay ends.
     */
    public static boolean clickAllowed = true;
    private static long blockedUntilMs = 0;
    public static int shortDelayMs = 1000;
    public static int longDelayMs = 3000;
    /** The delays of the callers that name them: a short one for plain taps, a long one for submits. */
    public static final int DEFAULT_DELAY = 1000;
    public static final int DEFAULT_DISABLE_DURATION = 1000;
    public static final int DELAY_SHORT = 1000;
    public static final int SHORT_DELAY = 1000;
    public static final int SUBMIT_DELAY = 3000;

    /**
     * Ham vo hieu hoa view target
     *
     * @param target  View target
     * @param delayMs Thoi gian vo hieu hoa
     */
    public static void disableViewTemporarily(final View target, int delayMs) {
        if (target == null) {
            return;
        }

        try {
            // Vo hieu hoa tam thoi
            target.setEnabled(false);
            // This flag is set before the view is re-enabled by the posted Runnable; both change
            // back only after delayMs.
            clickAllowed = false;
            long untilMs = SystemClock.uptimeMillis() + delayMs;
            if (untilMs > blockedUntilMs) {
                blockedUntilMs = untilMs;
            }

            // The Runnable runs on the view's handler, and the view is held by it until then.
            target.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (target != null) {
                            target.setEnabled(true);
                        }
                        if (SystemClock.uptimeMillis() >= blockedUntilMs) {
                            clickAllowed = true;
                        }

                    } catch (Exception ignored) {
                    }
                }
            }, delayMs);

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * Ham thuc hien hanh dong voi delay
     *
     * @param view    View
     * @param delayMs Thoi gian delay
     * @return True neu view co the click cho phep, nguoc lai false
     */
    public static boolean tryClickWithDelay(View view, int delayMs) {
        if (clickAllowed) {
            disableViewTemporarily(view, delayMs);
            return true;
        } else {
            // A blocked click still disables the view and schedules the reset, which does not end
            // an earlier, longer block sooner.
            disableViewTemporarily(view, delayMs);
            return false;
        }
    }

    /**
     * Ham vo hieu hoa view tam thoi
     *
     * @param view View
     */
    public static void disableViewBriefly(View view) {
        // Uses 1000 ms directly; changing shortDelayMs does not affect this method.
        disableViewTemporarily(view, 1000);
    }

    /**
     * Ham thu thuc hien 1 action
     *
     * @param view
     * @return
     */
    public static boolean tryClick(View view) {
        return tryClickWithDelay(view, 1000);
    }

    /** Disables the view for the delay; same as disableViewTemporarily. */
    public static void throttle(View view, int delayMs) {
        disableViewTemporarily(view, delayMs);
    }
}
