/*
 * Lifts a dragged or swiped item above every other visible child of the RecyclerView while the
 * gesture is active, then restores the item's own elevation when the view is cleared; translation
 * still comes from DefaultItemTouchUIUtil. The original elevation is kept in a view tag between
 * the two calls, and the tag's presence marks that the lift has already been applied.
 */
package vn.com.cyretro.qlnh.view.itemtouchhelper;

import android.graphics.Canvas;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.R;

class ElevationItemTouchUIUtil extends DefaultItemTouchUIUtil {

    /**
     * Skips the item itself so repeated calls cannot stack its own raised value; with siblings at
     * 2 and 4 the result is 4.
     */
    private float findMaxElevation(RecyclerView recyclerView, View itemView) {
        final int childCount = recyclerView.getChildCount();
        float max = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = recyclerView.getChildAt(i);
            if (child == itemView) {
                continue;
            }
            final float elevation = ViewCompat.getElevation(child);
            if (elevation > max) {
                max = elevation;
            }
        }
        return max;
    }


    @Override
    public void clearView(View view) {
        final Object originalElevation = view.getTag(R.id.item_touch_helper_previous_elevation);
        if (originalElevation != null && originalElevation instanceof Float) {
            ViewCompat.setElevation(view, (Float) originalElevation);
        }
        // Clearing the tag lets the next gesture record a fresh original elevation.
        view.setTag(R.id.item_touch_helper_previous_elevation, null);
        super.clearView(view);
    }


    @Override
    public void onDraw(Canvas c, RecyclerView recyclerView, View view,
            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (isCurrentlyActive) {
            Object originalElevation = view.getTag(R.id.item_touch_helper_previous_elevation);
            // onDraw runs on every frame, so this guard captures the original only once per
            // gesture; with siblings at 2 and 4 the item is raised to 5.
            if (originalElevation == null) {
                originalElevation = ViewCompat.getElevation(view);
                final float newElevation = findMaxElevation(recyclerView, view) + 1;
                ViewCompat.setElevation(view, newElevation);
                view.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
            }
        }
        super.onDraw(c, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
    }
}
