/*
 * Image view whose measured height is always three quarters of the width taken from its width
 * spec.
 */
package vn.com.cyretro.qlnh.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * lớp tùy chỉnh imageview
 * - Mục đích là để chiều cao image bằng 3/4 chiều rộng
 */
public class GoodImageView extends AppCompatImageView {
    public GoodImageView(Context context) {
        super(context);
    }

    public GoodImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs its normal measuring first; its result is then replaced below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Integer math: a width of 400 gives 300, and 401 gives 1203 / 4 = 300. The height spec is
        // ignored.
        int heightSize = widthSize * 3 / 4;
        setMeasuredDimension(widthSize, heightSize);
    }
}
