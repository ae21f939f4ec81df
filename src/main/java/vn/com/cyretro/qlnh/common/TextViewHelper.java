package vn.com.cyretro.qlnh.common;

import android.widget.TextView;

/**
 * Checks on the text of input fields.
 */
public class TextViewHelper {

    private TextViewHelper() {
    }

    /** Whether the field holds text other than blanks. */
    public static boolean hasText(TextView textView) {
        return textView != null && textView.getText() != null && textView.getText().toString().trim().length() > 0;
    }
}
