/*
 * Draws the image clipped to a circle centred in the view, with a diameter equal to the shorter
 * side. For example, a 200x100 view shows a 100-pixel circle in its middle.
 */
package vn.com.cyretro.qlnh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView cắt ảnh theo hình tròn
 */
public class CircleImageView extends AppCompatImageView {

    /**
     * This path is reused and reset on each draw, so a size change is picked up without allocating
     * a new path in onDraw.
     */
    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // The save and restore keep the clip limited to this view's own drawing.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
