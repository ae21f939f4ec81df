/*
 * Callback reporting a TextView's text size before and after an automatic resize.
 */
package vn.com.cyretro.qlnh.view;

import android.widget.TextView;

/**
 * Text resize listener
 */
public interface AutoResizeTextView$OnTextResizeListener {
    void onTextResize(TextView textView, float oldSize, float newSize);
}
