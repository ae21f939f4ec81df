/*
 * Paints a band of one color whose bottom edge is a zigzag. The color comes from the fillColor
 * attribute, or from a default, and setColor can replace it.
 */
package vn.com.cyretro.qlnh.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import vn.com.cyretro.qlnh.R;

public class OrderBottomView extends View {
    private int color;

    public OrderBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without fillColor in the XML a fixed default color is used; the TypedArray is recycled
        // once it has been read.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.OrderBottomAttribute, 0, 0);
        if (a.hasValue(R.styleable.OrderBottomAttribute_fillColor)) {
            color = a.getColor(R.styleable.OrderBottomAttribute_fillColor, Color.parseColor("#e8e8e8"));
        } else {
            color = Color.parseColor("#e8e8e8");
        }
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();

        // Built on every draw from the current color; setColor does not invalidate, so a new color
        // appears on the next redraw.
        Paint borderPaint = new Paint() {{
            setStyle(Paint.Style.FILL);
            setColor(color);
        }};

        // Zigzag edge made of triangles as wide as the view is high.
        Path path = new Path();
        // The 20 extra steps carry the zigzag past the right edge: for w=300 and h=10, n is 50 and
        // the last point lands at x=490.
        int n = w / h + 20;
        path.moveTo(0, 0);
        path.lineTo(0, h);
        path.lineTo(h, 0);
        // i also steps in the body, so it takes even values: the points run (2h,h), (3h,0), (4h,h)
        // and so on, and each tooth points down to y=h and spans 2h.
        for (int i = 2; i < n; i++) {
            path.lineTo(h * i, h);
            path.lineTo(h * (i + 1), 0);
            i++;
        }

        canvas.drawPath(path, borderPaint);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    public void setColor(String color) {
        this.color = Color.parseColor(color);
    }
}
