package vn.com.cyretro.qlnh.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import vn.com.cyretro.qlnh.enums.SplitSide;

/**
 * ViewPager that can limit swiping to one direction or turn it off, according to SplitSide.
 */
public class MISAViewPager extends ViewPager {

    // Hướng được phép vuốt, mặc định được vuốt tất cả các hướng
    private SplitSide allowedDirection = SplitSide.ALL;
    // Điểm swipe
    private float touchStartX;

    public MISAViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean shouldIntercept(MotionEvent event) {
        // Được vuốt tất cả các chiều
        if (allowedDirection == SplitSide.ALL) {
            return true;
        }
        // Không được vuốt
        else if (allowedDirection == SplitSide.NONE) {
            return false;
        }
        // Được vuốt 1 chiều cụ thể nên cần xử lý
        else {
            // Điểm bắt đầu vuốt
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // DOWN is always passed on so the pager keeps a consistent gesture state; the
                // direction is decided on MOVE.
                touchStartX = event.getX();
                return true;
            }
            // Xử lý khi bắt đầu touch để di chuyển
            else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                try {
                    // Khoảng vuốt theo trục x so với điểm bắt đầu
                    float touchDiff = event.getX() - touchStartX;

                    // Nếu từ trái qua phải
                    if (touchDiff > 0 && allowedDirection == SplitSide.RIGHT) {
                        return false;
                    }

                    // Nếu từ phải qua trái
                    if (touchDiff < 0 && allowedDirection == SplitSide.LEFT) {
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }
        }

        // Other actions such as UP and CANCEL always reach the pager so it can finish the gesture.
        return true;
    }

    /**
     * onInterceptTouchEvent
     *
     * @return boolean
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Chỉ xử lý onInterceptTouchEvent nếu được phép vuốt
        if (shouldIntercept(event)) {
            return super.onInterceptTouchEvent(event);
        } else {
            return false;
        }
    }

    /**
     * onTouchEvent
     *
     * @return boolean
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Chỉ xử lý onTouchEvent nếu được phép vuốt
        if (shouldIntercept(event)) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }

    /**
     * Thiết lập hướng được vuốt
     *
     * @param value
     */
    public void setAllowedSwipeDirection(SplitSide value) {
        allowedDirection = value;
    }
}
