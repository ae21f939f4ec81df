/*
 * Draws a one-pixel line in the given color under each visible RecyclerView row except the last,
 * and reserves one pixel of space below every row to hold it.
 */
package vn.com.cyretro.qlnh.common;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ColorDividerDecoration extends RecyclerView.ItemDecoration {
    int color;

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        Drawable myImage = new ColorDrawable(color);

        final int childCount = parent.getChildCount();
        // Stopping one short of childCount leaves no line under the last attached row; each line
        // spans the padded width minus 10 pixels per side, e.g. width 500 with no padding draws
        // from x 10 to x 490.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + 1;

            myImage.setBounds(left+10, top, right-10, bottom);
            myImage.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // Reserves the one-pixel gap under every row, the last included, even though no line is
        // drawn there.
        outRect.set(0, 0, 0, 1);
    }

    public ColorDividerDecoration(int color) {
        this.color = color;
    }
}
