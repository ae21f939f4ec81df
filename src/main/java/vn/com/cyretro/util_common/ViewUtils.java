package vn.com.cyretro.util_common;

import android.view.View;

/**
 * Small view helpers: guarding a button against double taps and fading views in and out.
 */
public class ViewUtils {

    private static final long DEFAULT_DISABLE_MILLIS = 1000;

    private ViewUtils() {
    }

    /** Disables the view for a second, so that a second tap does not run its action twice. */
    public static void disableViewTemporary(View view) {
        disableViewTemporary(view, DEFAULT_DISABLE_MILLIS);
    }

    public static void disableViewTemporary(final View view, long millis) {
        if (view == null) {
            return;
        }
        view.setEnabled(false);
        view.postDelayed(() -> view.setEnabled(true), millis);
    }

    /** Shows the view, fading it in over the given seconds. */
    public static void visibleWithFadeAnimation(View view, float seconds) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration((long) (seconds * 1000)).setListener(null);
    }

    /** Fades the view out over the given seconds, then hides it. */
    public static void goneWithFadeAnimation(final View view, float seconds) {
        view.animate().alpha(0f).setDuration((long) (seconds * 1000))
                .withEndAction(() -> {
                    view.setVisibility(View.GONE);
                    view.setAlpha(1f);
                });
    }
}
