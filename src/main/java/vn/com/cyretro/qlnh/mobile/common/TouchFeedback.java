/*
 * Gives a view press feedback: it fades to half opacity on touch-down and fades back, over 100 ms,
 * to the alpha it had when the listener was attached, on release or cancel.
 */
package vn.com.cyretro.qlnh.mobile.common;

import android.view.MotionEvent;
import android.view.View;

public class TouchFeedback {
    public static void applyFadeOnTouch(View view) {
        // A view holds only one touch listener, so this replaces any touch listener already set on
        // it.
        view.setOnTouchListener(new FadeOnTouchListener(view));
    }


    private static class FadeOnTouchListener implements View.OnTouchListener {
        final float opaqueAlpha = 1.0f;
        final float pressedAlpha = 0.5f;
        final int animDuration = 100;
        float originalAlpha = 1.0f;

        public FadeOnTouchListener(View view) {
            originalAlpha = view.getAlpha();
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.animate().setDuration(animDuration).alpha(pressedAlpha);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Fade back to the alpha the view had when the listener was attached
                    view.animate().setDuration(animDuration).alpha(originalAlpha);
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling,
            // including its click listener, still runs after the fade starts.
            return false;
        }
    }
}
