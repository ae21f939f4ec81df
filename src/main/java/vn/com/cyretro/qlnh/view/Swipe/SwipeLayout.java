/*
 * Lets the last child, the surface, be dragged left over the first child, the bottom view, which
 * is pinned to the right edge. The drag distance is the bottom view's width. ViewDragHelper does
 * the dragging: touch events go to it while swipe is enabled, its callback clamps the surface
 * between minus the drag distance and 0, and on release the surface slides open or closed while
 * computeScroll drives the animation. Every position change passes through dispatchSwipeEvent,
 * which compares the new status with lastStatus to fire start, update and finish callbacks. With
 * fewer than two children the drag distance is 0, so the surface cannot move.
 */
package vn.com.cyretro.qlnh.view.Swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Dòng kéo ngang để lộ phần bên dưới: con đầu tiên là phần bên dưới (nằm bên phải), con cuối là
 * phần bề mặt được kéo sang trái
 */
public class SwipeLayout extends FrameLayout {

    public enum SwipeStatus {
        Middle, Open, Close
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final ViewDragHelper dragHelper;
    private boolean swipeEnabled = true;
    /**
     * Starts as Close to match an unmoved surface. Only dispatchSwipeEvent updates it.
     */
    private SwipeStatus lastStatus = SwipeStatus.Close;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // With a single child, that child counts as the surface but has no bottom view, so
                // any capture is clamped to 0.
                return swipeEnabled && child == getSurfaceView();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // For example, with a 120px bottom view, a drag to left -150 is held at -120 and
                // any position right of 0 is held at 0.
                return Math.max(-getDragDistance(), Math.min(0, left));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getDragDistance();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                dispatchSwipeEvent(left, top, dx);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Iterating over a copy lets a listener add or remove listeners inside its
                // callback.
                for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                    l.onHandRelease(SwipeLayout.this, xvel, yvel);
                }
                // Any leftward fling opens and any rightward fling closes. With zero velocity the
                // halfway point decides: for a distance of 120, left -70 opens and -50 closes.
                if (xvel < 0 || (xvel == 0 && -releasedChild.getLeft() > getDragDistance() / 2)) {
                    open();
                } else {
                    close();
                }
            }
        });
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int getDragDistance() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View surface = getSurfaceView();
        // The offset is read before super.onLayout, which puts the surface back at its layout
        // position. It is reapplied afterwards so a relayout does not snap an open row shut.
        int offset = surface == null ? 0 : surface.getLeft();
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        if (bottomView != null) {
            // Phần bên dưới nằm sát mép phải
            int w = bottomView.getMeasuredWidth();
            // Keeps the top and bottom from super's layout but moves the bottom view horizontally
            // to the right edge using its measured width.
            bottomView.layout(getWidth() - w, bottomView.getTop(), getWidth(), bottomView.getBottom());
        }
        if (surface != null && offset != 0) {
            surface.offsetLeftAndRight(offset - surface.getLeft());
        }
    }

    private void dispatchSwipeEvent(int left, int top, int dx) {
        SwipeStatus status = getOpenStatus();
        List<SwipeListener> listeners = new ArrayList<>(swipeListeners);
        // Start events fire before onUpdate and finish events after it. A single jump from Close
        // to Open therefore fires onStartOpen, onUpdate and onOpen in that order.
        if (lastStatus == SwipeStatus.Close && status != SwipeStatus.Close) {
            for (SwipeListener l : listeners) l.onStartOpen(this);
        } else if (lastStatus == SwipeStatus.Open && status != SwipeStatus.Open) {
            for (SwipeListener l : listeners) l.onStartClose(this);
        }
        for (SwipeListener l : listeners) l.onUpdate(this, left, top);
        if (status == SwipeStatus.Open && lastStatus != SwipeStatus.Open) {
            for (SwipeListener l : listeners) l.onOpen(this);
        } else if (status == SwipeStatus.Close && lastStatus != SwipeStatus.Close) {
            for (SwipeListener l : listeners) l.onClose(this);
        }
        lastStatus = status;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When swipe is disabled, touches are never intercepted, so children handle them normally.
        return swipeEnabled && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to the drag helper.
        return true;
    }

    @Override
    public void computeScroll() {
        // Returns true while a slide is still settling, and each frame schedules the next one.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void open() {
        smoothSlideTo(-getDragDistance());
    }

    public void close() {
        smoothSlideTo(0);
    }

    private void smoothSlideTo(int left) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        // smoothSlideViewTo returns false when the surface is already at the target. Dispatching
        // directly then still gives listeners an update and any pending open or close event.
        if (dragHelper.smoothSlideViewTo(surface, left, surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            dispatchSwipeEvent(surface.getLeft(), surface.getTop(), 0);
        }
    }

    public SwipeStatus getOpenStatus() {
        View surface = getSurfaceView();
        if (surface == null || surface.getLeft() == 0) {
            return SwipeStatus.Close;
        }
        // Any offset between 0 and the full drag distance is reported as Middle.
        return surface.getLeft() == -getDragDistance() ? SwipeStatus.Open : SwipeStatus.Middle;
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        swipeListeners.remove(listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }
}
