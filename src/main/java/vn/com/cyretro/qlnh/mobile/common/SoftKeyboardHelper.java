package vn.com.cyretro.qlnh.mobile.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import vn.com.cyretro.qlnh.common.CommonUtils;

/**
 * 软键盘工具类
 * (Soft Keyboard Utility Class)
 * 
 * Class quan li viec an hien ban phim mem (SoftKeyboard)
 */
public class SoftKeyboardHelper {

    /** 
     * Hide ban phim mem
     * 
     * (Hide soft keyboard)
     * 
     * @param context   Context
     * @param view      View la view dang chon de thuc hien hanh dong 
     */
    public static void hideKeyboard(Context context, View view) {
        // Both arguments must be non-null; a null view is a silent no-op here, and any failure
        // while hiding is logged rather than thrown to the caller.
        if (context != null && view != null) {
            try {
                InputMethodManager mgr = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

    /**
     * Hien ban phim mem
     * 
     * (Show soft keyboard)
     * 
     * @param context   Context
     * @param view      View la view dang chon de thuc hien hanh dong 
     */
    public static void showKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }

        // Unlike hideKeyboard, a null context is not checked and will throw here.
        InputMethodManager mgr = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view takes focus before the request because showSoftInput acts on the view that
        // should receive input.
        view.requestFocus();
        mgr.showSoftInput(view, 0);
    }

    /**
     * Ham an ban phim mem cua view dang focus
     * 
     * @param activity
     */
    public static void hideCurrentKeyboard(Activity activity) {
        hideKeyboard(activity, activity.getCurrentFocus());
    }

    /**
     * Ham an ban phim mem cua view dang focus
     * - sau 200ms 
     * 
     * @param activity
     */
    public static void hideCurrentKeyboardDelayed(final Activity activity) {
        // The Handler is bound to the calling thread's Looper, so these helpers must be called
        // from a thread with a Looper, normally the UI thread.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    // The activity may be finishing or have no focused view by the time this runs
                    // 200 ms later, so errors are caught and logged.
                    hideCurrentKeyboard(activity);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }

            }
        }, 200);
    }

    /**
     *  Ham an ban phim mem
     *  - sau 200ms 
     *  
     * @param activity  Context
     * @param view      View la view dang chon de thuc hien hanh dong 
     */
    public static void hideKeyboardDelayed(final android.app.Activity activity,
            final View view) {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {

            @Override
            public void run() {
                // hideKeyboard already returns early on a null view and catches its own errors, so
                // no extra guard is needed here.
                hideKeyboard(activity, view);

            }
        }, 200);
    }

    /**
     * Ham hien ban phim mem
     * -sau 200ms 
     * 
     * @param context   Context
     * @param view      View la view dang chon de thuc hien hanh dong 
     */
    public static void showKeyboardDelayed(final Context context, final View view) {
        showKeyboardAfter(context, view, 200);
    }

    /**
     *  Ham hien ban phim mem
     *  - sau n(ms). (Param time)
     *  
     * @param context   Context
     * @param view      View la view dang chon de thuc hien hanh dong 
     * @param time      Khong cho ban phim hien len ngay (Ham hien sau n ms)
     */
    public static void showKeyboardAfter(final Context context, final View view,
            long time) {
        // The context and view are held by the posted Runnable until it runs after the given
        // delay.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {

            @Override
            public void run() {
                showKeyboard(context, view);
            }
        }, time);
    };

    /** Hides the keyboard of the view that has the focus; same as hideCurrentKeyboard. */
    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            hideCurrentKeyboard(activity);
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideKeyboard(activity);
    }

    /** Hides the keyboard of the given view; without a view, that of the focused one. */
    public static void hideSoftKeyboard(Activity activity, View view) {
        if (view != null) {
            hideKeyboard(activity, view);
        } else {
            hideKeyboard(activity);
        }
    }

    public static void hideSoftKeyboardFromView(Activity activity, View view) {
        hideSoftKeyboard(activity, view);
    }

    /** Hides the keyboard of the view and takes the focus off it. */
    public static void closeKeyboard(Activity activity, View view) {
        hideSoftKeyboard(activity, view);
        if (view != null) {
            view.clearFocus();
        }
    }
}
