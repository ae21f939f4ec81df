package vn.com.cyretro.qlnh.view.swipereval;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import vn.com.cyretro.qlnh.view.Swipe.SwipeLayout;

/**
 * Dòng kéo để lộ phần thao tác, đóng được ngay hoặc có hiệu ứng
 */
public class SwipeRevealLayout extends SwipeLayout {

    public SwipeRevealLayout(Context context) {
        super(context);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param animation true: trượt về, false: đóng ngay
     */
    public void close(boolean animation) {
        if (animation || getChildCount() == 0) {
            close();
            return;
        }
        View surface = getChildAt(getChildCount() - 1);
        surface.offsetLeftAndRight(-surface.getLeft());
    }
}
