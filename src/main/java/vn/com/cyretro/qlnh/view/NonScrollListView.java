/*
 * A ListView that measures to the full height of all its rows instead of a scrolled window.
 */
package vn.com.cyretro.qlnh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.annotation.Nullable;

public class NonScrollListView extends ListView {

    public NonScrollListView(Context context) {
        super(context);
    }
    /**
     * Integer.MAX_VALUE >> 2 is the largest size that fits next to the two mode bits of a
     * MeasureSpec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the largest height so every row is laid out.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
        // Writing the measured height into the layout params makes later layout passes treat it as
        // fixed.
        getLayoutParams().height = getMeasuredHeight();
    }

    public NonScrollListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
