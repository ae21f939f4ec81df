/*
 * Sets each grid item's offsets from its adapter position and its column so that the spacing
 * between items comes out even. With includeEdge the outer edges also get the full spacing;
 * without it, only the gaps between items get spacing. Each column takes its share of the spacing,
 * so every gap between two items adds up to one full spacing.
 */
package vn.com.cyretro.qlnh.common;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        if (includeEdge) {
            // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left/right offsets of 30/10,
            // 20/20 and 10/30. That gives inner gaps of 10+20=30 and outer edges of 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // Without edges the same example gives 0/20, 10/10 and 20/0, so the inner gaps stay at
            // 30 and the outer edges are zero.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Only rows after the first get a top offset, so the first row sits flush with the
            // top.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }

    /**
     * Read again each time getItemOffsets runs, so later offsets use the new column count.
     */
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }
}
