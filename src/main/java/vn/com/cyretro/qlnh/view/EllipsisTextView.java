/*
 * Reports after each draw whether the last laid-out line of the text was cut with an ellipsis,
 * passing that flag to every registered EllipsisListener.
 */
package vn.com.cyretro.qlnh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class EllipsisTextView extends TextView {
    public interface EllipsisListener {
        void ellipsisStateChanged(boolean ellipsized);
    }

    /**
     * Kept in the order they were added; the same listener added twice is called twice.
     */
    private final List<EllipsisListener> listeners = new ArrayList<>();
    private boolean ellipsized;

    public EllipsisTextView(Context context) {
        super(context);
    }

    public EllipsisTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsisTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public void addEllipsisListener(EllipsisListener listener) {
        // requireNonNull throws at registration, so the draw loop never meets a null listener.
        listeners.add(Objects.requireNonNull(listener));
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Kiểm tra xem có dấu chấm lửng hay không
        boolean isEllipsized = false;
        Layout layout = getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            // Only the last line is checked; a missing layout or one with zero lines counts as not
            // ellipsized.
            if (lines > 0 && layout.getEllipsisCount(lines - 1) > 0) {
                isEllipsized = true;
            }
        }

        // Thông báo trạng thái dấu chấm lửng cho các listener
        ellipsized = isEllipsized;
        // Called on every draw even when the state hasn't changed, so listeners should accept
        // repeated values.
        for (EllipsisListener listener : listeners) {
            listener.ellipsisStateChanged(ellipsized);
        }
    }
}
