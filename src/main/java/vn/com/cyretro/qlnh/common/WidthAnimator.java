package vn.com.cyretro.qlnh.common;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Animates the width of a view, to open and close the side menus.
 */
public class WidthAnimator {

    private WidthAnimator() {
    }

    /** Widens the view from its current width to the target width over the duration (ms). */
    public static void expandWidth(View view, int targetWidth, int duration) {
        view.setVisibility(View.VISIBLE);
        animateWidth(view, targetWidth, duration);
    }

    /** Narrows the view to nothing over the duration (ms), then hides it. */
    public static void collapseWidth(final View view, int duration) {
        ValueAnimator animator = animator(view, 0, duration);
        animator.addUpdateListener(animation -> {
            if (animation.getAnimatedFraction() >= 1f) {
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    public static void animateWidth(View view, int targetWidth, int duration) {
        animator(view, targetWidth, duration).start();
    }

    private static ValueAnimator animator(final View view, int targetWidth, int duration) {
        ValueAnimator animator = ValueAnimator.ofInt(view.getWidth(), targetWidth);
        animator.setDuration(Math.max(duration, 0));
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = (Integer) animation.getAnimatedValue();
            view.setLayoutParams(params);
        });
        return animator;
    }
}
