/*
 * A View that fills a zigzag shape in one color. The color comes from the fillColor attribute of
 * the OrderBottomAttribute styleable, is white when that attribute is absent, and can be changed
 * through setColor.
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

/**
 * custom view drawable draft gạch ở phía bên phải invoice
 */
public class InvoiceDraftRightView extends View {
    private int fillColor;

    public InvoiceDraftRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(
                attrs,
                R.styleable.OrderBottomAttribute,
                0,
                0
        );

        if (a.hasValue(R.styleable.OrderBottomAttribute_fillColor)) {
            fillColor = a.getColor(R.styleable.OrderBottomAttribute_fillColor, Color.parseColor("#ffffff"));
        } else {
            //default color
            fillColor = Color.parseColor("#ffffff");
        }

        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();
        Paint paint = new Paint() {{
            setStyle(Style.FILL);
            setColor(fillColor);
        }};

        Path path = new Path();

        // Example: w 10 and h 100 give 20, so the loop emits points down to y 190. Each zig spans
        // one width vertically, and the extra ten zigs overrun the height and are clipped.
        int xCount = h / w + 10;

        //draw a zigzag between the right and left edges

        path.moveTo(0, 0);

        // The path closes back along the left edge, so the fill is a column of triangles with
        // their bases on the left edge and their tips on the right.
        path.lineTo(w, 0);
        path.lineTo(0, w);
        for (int i = 2; i < xCount; i++) {
            path.lineTo(w, i * w);
            i++;
            path.lineTo(0, i * w);
        }
        canvas.drawPath(path, paint);
    }

    /**
     * Color.parseColor throws IllegalArgumentException on a string it cannot parse. No invalidate
     * is called here, so the new color shows at the next redraw.
     */
    public void setColor(String color) {
        fillColor = Color.parseColor(color);
    }
}
