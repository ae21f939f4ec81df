package vn.com.cyretro.qlnh.view;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Spinner mở danh sách ngay dưới ô chọn, không che ô chọn
 */
public class MyUnderDropdownSpinner extends AppCompatSpinner {

    public MyUnderDropdownSpinner(Context context) {
        super(context, Spinner.MODE_DROPDOWN);
    }

    public MyUnderDropdownSpinner(Context context, AttributeSet attrs) {
        super(context, attrs, androidx.appcompat.R.attr.spinnerStyle, Spinner.MODE_DROPDOWN);
    }

    public MyUnderDropdownSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, Spinner.MODE_DROPDOWN);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Danh sách bắt đầu ở mép dưới của ô chọn
        setDropDownVerticalOffset(b - t);
    }
}
