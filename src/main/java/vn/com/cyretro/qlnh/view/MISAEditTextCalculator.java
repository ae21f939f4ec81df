/*
 * An EditText that keeps the soft keyboard hidden on focus and click and consumes long clicks, so
 * no selection action starts. It still reports itself as a selectable text editor, and
 * getOriginalText reads its content as a Double.
 */
package vn.com.cyretro.qlnh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import vn.com.cyretro.qlnh.common.CommonUtils;

public class MISAEditTextCalculator extends EditText {
    Context context;

    public MISAEditTextCalculator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Runs on both gaining and losing focus.
                CommonUtils.hideKeyboardFromView(view);
                Log.e("TAG", "focus");
            }
        });
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboardFromView(v);
            }
        });
        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public boolean isTextSelectable() {
        return true;
    }

    public Double getOriginalText(){
        // The whole text goes to CommonUtils.parseDouble, whose handling of empty or non-numeric
        // text decides the result.
        return CommonUtils.parseDouble(getText().toString());
    }
}
