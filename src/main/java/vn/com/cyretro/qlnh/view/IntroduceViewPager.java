/*
 * A pager that reports a leftward drag on the page at index 4 through a listener and leaves paging
 * to the parent. Both the intercept path and the touch path feed handleTouch, so the drag is seen
 * even when a child consumes the touch.
 */
package vn.com.cyretro.qlnh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class IntroduceViewPager extends MISAViewPager {

    private float startX;
    private boolean swiped;
    /**
     * Optional; when it is null, a detected swipe only sets swiped.
     */
    private IHandleSwipeDirection swipeListener;


    public interface IHandleSwipeDirection {
        void onSwipeRight();
    }


    /**
     * Example on index 4: a down at x 300 followed by a move to 290 gives change -10, which fires
     * the listener. On other pages nothing is recorded.
     */
    private void handleTouch(MotionEvent event) {
        if (getCurrentItem() == 4) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startX = event.getX();
                swiped = false;
            }
            // Fires on the first move event with leftward travel, so one gesture calls onSwipeRight
            // at most once.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                try {
                    float change =  event.getX() - startX;
                    if (change < 0 && !swiped) {
                        swiped = true;
                        //Swipe right
                        if (swipeListener != null)
                            swipeListener.onSwipeRight();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        handleTouch(event);
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouch(event);
        return super.onTouchEvent(event);
    }

    public IntroduceViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IHandleSwipeDirection getOnHandleSwipeDirection() {
        return swipeListener;
    }

    public void setOnHandleSwipeDirection(IHandleSwipeDirection swipeListener) {
        this.swipeListener = swipeListener;
    }
}
