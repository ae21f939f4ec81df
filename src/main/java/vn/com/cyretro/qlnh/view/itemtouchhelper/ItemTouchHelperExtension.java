/*
 * Drag a RecyclerView row to the left to reveal an action area behind it; on release the row snaps
 * open or closed. The class registers as both item decoration and touch listener on one
 * RecyclerView. onInterceptTouchEvent decides when a horizontal drag starts. onTouchEvent then
 * moves the shared offset dX, and animateTo settles it. Every onDraw asks the callback to
 * translate the opened row by dX. At most one row (openedHolder) carries an offset at a time.
 * attachToRecyclerView must run before touches arrive, because touchSlop and recyclerView are set
 * there.
 */
package vn.com.cyretro.qlnh.view.itemtouchhelper;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Kéo ngang một dòng của RecyclerView để lộ vùng thao tác phía sau; thả tay thì dòng dừng ở trạng
 * thái mở (lộ hết vùng thao tác) hoặc đóng lại, không xoá dòng như ItemTouchHelper
 */
public class ItemTouchHelperExtension extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {

    /**
     * Callback cho dòng kéo được: cho biết hướng kéo và các view dịch theo tay
     */
    public abstract static class SwipeCallback extends ItemTouchHelper.Callback {

        /**
         * Các view của dòng được dịch khi kéo (null: dịch cả itemView)
         */
        public List<View> getViewsToSwipe(RecyclerView.ViewHolder holder) {
            // Returning null makes onChildDrawSwipe move the whole itemView.
            return null;
        }

        /**
         * Vẽ dòng đang kéo; mặc định dịch các view của getViewsToSwipe
         */
        public void onChildDrawSwipe(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder holder,
                                     float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // The canvas is not used here and may be null: animateTo calls this with a null canvas
            // and offset 0 to reset the views when a row finishes closing, so overrides must
            // accept that.
            List<View> views = getViewsToSwipe(holder);
            if (views == null) {
                holder.itemView.setTranslationX(dX);
            } else {
                for (View view : views) {
                    view.setTranslationX(dX);
                }
            }
        }
    }

    private final SwipeCallback callback;
    private RecyclerView recyclerView;
    private int touchSlop;
    /**
     * The row under the last ACTION_DOWN, or null when the touch landed on no child.
     */
    private RecyclerView.ViewHolder swipingHolder;
    /**
     * The single row drawn with an offset; it stays set while its offset animates back, and is
     * cleared only when it reaches 0.
     */
    private RecyclerView.ViewHolder openedHolder;
    private float downX;
    private float downY;
    /**
     * The offset when the current drag began, so dragging an already open row continues from where
     * it sits.
     */
    private float startDx;
    /**
     * The current translation, always between minus openDistance and 0; written by dragging and by
     * the animator, read by onDraw.
     */
    private float dX;
    /**
     * True from the move that passed the slop until UP or CANCEL; onTouchEvent ignores events
     * while it is false.
     */
    private boolean swiping;
    private ValueAnimator animator;

    public ItemTouchHelperExtension(SwipeCallback callback) {
        this.callback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        // Attaching to the same view again does nothing; passing null just detaches from the old
        // view.
        if (this.recyclerView == recyclerView) {
            return;
        }
        if (this.recyclerView != null) {
            this.recyclerView.removeItemDecoration(this);
            this.recyclerView.removeOnItemTouchListener(this);
        }
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            touchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
            recyclerView.addItemDecoration(this);
            recyclerView.addOnItemTouchListener(this);
        }
    }

    /**
     * Dòng của holder đang mở (đã lộ vùng thao tác)
     */
    public boolean isItemOpen(RecyclerView.ViewHolder holder) {
        // An offset of 0 counts as closed, even while the holder is still the opened one.
        return holder != null && holder == openedHolder && dX != 0;
    }

    /**
     * Đóng dòng đang mở
     */
    public void closeOpened() {
        if (openedHolder != null) {
            animateTo(0);
        }
    }

    private boolean canSwipeLeft(RecyclerView.ViewHolder holder) {
        if (!callback.isItemViewSwipeEnabled()) {
            return false;
        }
        if (holder instanceof SwipeInfoCallback && !((SwipeInfoCallback) holder).isEnableItemViewSwipe()) {
            return false;
        }
        // Movement flags keep the swipe directions in bits 8 to 15. For example,
        // makeMovementFlags(0, LEFT) is 4 << 8 = 1024, which shifts back to 4 and passes the
        // check. Rows that allow only RIGHT never swipe.
        int swipeFlags = (callback.getMovementFlags(recyclerView, holder) >> 8) & 0xFF;
        return (swipeFlags & (ItemTouchHelper.LEFT | ItemTouchHelper.START)) != 0;
    }

    private float openDistance(RecyclerView.ViewHolder holder) {
        // A positive action width wins. For example, with a width of 200 the row stops at -200;
        // otherwise it can slide its full width.
        if (holder instanceof SwipeInfoCallback && ((SwipeInfoCallback) holder).getActionWidth() > 0) {
            return ((SwipeInfoCallback) holder).getActionWidth();
        }
        return holder.itemView.getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = e.getX();
                downY = e.getY();
                swiping = false;
                View child = rv.findChildViewUnder(downX, downY);
                swipingHolder = child == null ? null : rv.getChildViewHolder(child);
                // A touch on another row, or on empty space, while a row is open closes that row.
                // It also returns true so the touch is consumed and not passed on as a tap.
                if (openedHolder != null && openedHolder != swipingHolder) {
                    // Chạm vào dòng khác thì đóng dòng đang mở
                    closeOpened();
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (swipingHolder == null || swiping) {
                    break;
                }
                float moveX = e.getX() - downX;
                float moveY = e.getY() - downY;
                // The drag starts only when horizontal movement passes the slop and beats vertical
                // movement. For example, with a slop of 8, moving 12 across and 5 down starts it.
                // The sign of the movement is not checked, so dragging right can start a drag that
                // closes an open row.
                if (Math.abs(moveX) > touchSlop && Math.abs(moveX) > Math.abs(moveY) && canSwipeLeft(swipingHolder)) {
                    // A running snap animation would keep overwriting dX during the drag, so it is
                    // stopped.
                    if (animator != null) {
                        animator.cancel();
                    }
                    swiping = true;
                    // A newly dragged row starts closed; the same row keeps its current offset.
                    if (openedHolder != swipingHolder) {
                        openedHolder = swipingHolder;
                        dX = 0;
                    }
                    startDx = dX;
                    // Resetting the start point stops the slop distance from being added as a jump
                    // in the first frame.
                    downX = e.getX();
                    // Keeps scrolling parents from taking the rest of the gesture away from the
                    // row.
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            }
            default:
                break;
        }
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (!swiping) {
            return;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Example: with an open distance of 200 and startDx of -50, a finger move of -180
                // gives -230, which is clamped to -200; a move of +80 gives 30, which is clamped
                // to 0.
                dX = Math.min(0, Math.max(-openDistance(openedHolder), startDx + e.getX() - downX));
                rv.invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                float distance = openDistance(openedHolder);
                // More than a third revealed snaps open. Example: with a distance of 300, dX -120
                // (120 > 100) animates to -300, while -90 animates to 0.
                animateTo(-dX > distance / 3 ? -distance : 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Animates dX over 200 ms from its current value and redraws on each frame. Only a run that
     * ends at 0 resets the row's views and releases openedHolder.
     */
    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(dX, target);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> {
            dX = (float) animation.getAnimatedValue();
            if (recyclerView != null) {
                recyclerView.invalidate();
            }
            if (dX == 0 && openedHolder != null && animation.getAnimatedFraction() >= 1f) {
                callback.onChildDrawSwipe(null, recyclerView, openedHolder, 0, 0, ItemTouchHelper.ACTION_STATE_SWIPE, false);
                openedHolder = null;
            }
        });
        animator.start();
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (openedHolder != null) {
            // Runs before the children are drawn, so the translation set here already applies to
            // this frame's rows.
            callback.onChildDrawSwipe(c, parent, openedHolder, dX, 0, ItemTouchHelper.ACTION_STATE_SWIPE, swiping);
        }
    }
}
