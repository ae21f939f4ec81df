package vn.com.cyretro.qlnh.mobile.common;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import interpolator.ScaleInterpolator;

public class ViewAnimationHelper {

    /**
     * Ham an view co hieu ung
     */
    public static void hideWithAnimation(View view) {
        // The view is set GONE straight after the animation starts, so the collapse may not be
        // visible; the scale goes from full height (1) to zero height (0) over 200 ms.
        startScaleAnimation(view, 200, 1, 1, 1, 0);
        view.setVisibility(View.GONE);
    }

    /**
     * Ham bat animation len view
     * 
     * @param v
     * @param time
     * @param fromX
     * @param toX
     * @param fromY
     * @param toY
     */
    public static void startScaleAnimation(View v, long time, float fromX,
            float toX, float fromY, float toY) {
        Animation scaleAnim = new ScaleAnimation(fromX, toX, fromY, toY);
        scaleAnim.setDuration(time);
        v.startAnimation(scaleAnim);
    }

    /**
     * Ham hien thi view
     * 
     * @param view view
     */
    public static void showWithAnimation(View view) {
        AnimationSet animationSet = new AnimationSet(true);
        // Height grows from 0 to full height while width stays at 1; alpha starts at 0.1 rather
        // than 0, and both parts last 200 ms.
        ScaleAnimation scaleAnim = new ScaleAnimation(1, 1, 0, 1);
        AlphaAnimation alphaAnim = new AlphaAnimation(0.1f, 1f);
        alphaAnim.setDuration(200);
        scaleAnim.setDuration(200);
        scaleAnim.setInterpolator(new ScaleInterpolator());
        animationSet.addAnimation(alphaAnim);
        animationSet.addAnimation(scaleAnim);
        view.startAnimation(animationSet);
        // Visibility is set after the animation starts; the set's shared interpolator flag is
        // true, which governs all child animations.
        view.setVisibility(View.VISIBLE);
    }

}
