/*
 * Spaces vertical RecyclerView rows by a fixed amount: a gap above every row, plus one below the
 * last, so both ends of the list get equal margins.
 */
package vn.com.cyretro.qlnh.module.issuevoucher.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int verticalSpaceHeight;

    public VerticalSpaceItemDecoration(int verticalSpaceHeight) {
        this.verticalSpaceHeight = verticalSpaceHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Worked case: with 16 and three rows, each row gets 16 above and the third row also gets
        // 16 below.
        outRect.top = verticalSpaceHeight;

        // The last item also gets spacing below it
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = verticalSpaceHeight;
        }
    }
}
