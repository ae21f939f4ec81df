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
    public void clearView(View view) {
        // Clearing resets both translations to zero so a recycled view does not keep the last drag
        // or swipe offset.
        ViewCompat.setTranslationX(view, 0f);
        ViewCompat.setTranslationY(view, 0f);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY,
            int actionState, boolean isCurrentlyActive) {
        // The view is moved by translation only, so its layout position stays unchanged while it
        // is dragged or swiped.
        ViewCompat.setTranslationX(view, dX);
        ViewCompat.setTranslationY(view, dY);
    }

    @Override
    public void onSelected(View view) {
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView recyclerView, View view,
                  float dX, float dY, int actionState, boolean isCurrentlyActive) {

    }
}
