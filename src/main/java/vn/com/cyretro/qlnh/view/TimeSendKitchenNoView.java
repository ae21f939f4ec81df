package vn.com.cyretro.qlnh.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Huy hiệu tròn ghi lần gửi bếp của món, tô màu theo lần gửi
 */
public class TimeSendKitchenNoView extends AppCompatTextView {

    private final GradientDrawable background = new GradientDrawable();

    public TimeSendKitchenNoView(Context context) {
        this(context, null);
    }

    public TimeSendKitchenNoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.GRAY);
        setBackground(background);
    }

    /**
     * @param times lần gửi bếp (từ 1)
     */
    public void setValue(int times) {
        setText(String.valueOf(times));
    }

    /**
     * @param color màu (ARGB) của lần gửi bếp
     */
    public void setTimesBackgroundColor(int color) {
        background.setColor(color);
        invalidate();
    }
}
