package vn.com.cyretro.qlnh.view.itemtouchhelper;

import android.graphics.Canvas;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchUIUtil;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Moves the item view by translation while it is dragged or swiped and resets the
 * translation when the view is cleared.
 */
class DefaultItemTouchUIUtil implements ItemTouchUIUtil {

    @Override
    public void a(View view) {
        // Clearing resets both translations to zero so a recycled view does not keep the last drag
        // or swipe offset.
        ViewCompat.O0(view, 0f);
        ViewCompat.P0(view, 0f);
    }

    @Override
    public void c(
            Canvas c, RecyclerView recyclerView,
            View view, float dX, float dY,
            int actionState, boolean isCurrentlyActive) {
        // The view is moved by translation only, so its layout position stays unchanged while it
        // is dragged or swiped.
        ViewCompat.O0(view, dX);
        ViewCompat.P0(view, dY);
    }

    @Override
    public void b(View view) {
    }

    @Override
    public void d(Canvas c, RecyclerView recyclerView, View view,
                  float dX, float dY, int actionState, boolean isCurrentlyActive) {

    }
}
