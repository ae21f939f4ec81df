/*
 * Wraps an EditText, inflated from a layout, in a RelativeLayout with a clear button and a
 * focus-dependent background. One internal watcher, installed in initView, toggles the clear
 * button and raises onOutOfSize when the length reaches maxLength. It also forwards all three
 * callbacks to the single watcher set by setTextWatcher. The focus listener records focus, shows
 * or hides the clear button, and switches between the focused and unfocused backgrounds unless
 * setHideBorder(true) was called.
 */
package vn.com.cyretro.qlnh.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;

/**
 * MISAEditText có nút clear nội dung
 */
public class MISAEditText extends RelativeLayout {
    private EditText editText;
    private ImageButton clearButton;
    /**
     * Written by the focus listener; the clear button shows only while this is true.
     */
    private boolean focused = false;
    private String hint;
    private boolean hideBorder = false;
    /**
     * Threshold for onOutOfSize; the default of 255 is not enforced as a filter until setMaxLength
     * is called.
     */
    private int maxLength = 255;
    /**
     * Single external watcher, called from the internal watcher rather than attached to the input,
     * so replacing it needs no removal.
     */
    private TextWatcher textWatcher;
    private IOnTextOutOfSize outOfSizeListener;

    private View.OnClickListener clearClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Fires the watchers, so the clear button hides and the external watcher sees the
                // empty text.
                editText.setText("");
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };

    public interface IOnTextOutOfSize {
        void onOutOfSize();
    }

    public MISAEditText(Context context) {
        super(context);
        initView();
    }

    public MISAEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // initView shows the hint that the layout gives (android:hint)
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        hint = a.getString(0);
        a.recycle();
        initView();

    }

    private void initView() {
        try {
            // Inflated without a parent and added afterwards, so the layout root gets default
            // layout params from addView instead of its own layout attributes.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_edittext, null, false);
            editText = view.findViewById(R.id.etAutoCompleteSearch);
            clearButton = view.findViewById(R.id.ivClear);

            addView(view);
            // Starts with the unfocused background, which the focus listener swaps later.
            setBackgroundResource(R.drawable.bg_input_no_focus);

            // Nếu ko có hint thì ko hiện
            if (TextUtils.isEmpty(hint)) {
                editText.setHint("");
            } else {
                editText.setHint(hint);
            }

            // gán sự kiện cho nút clear
            clearButton.setOnClickListener(clearClickListener);
            clearButton.setVisibility(View.GONE);

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (textWatcher != null) {
                        textWatcher.beforeTextChanged(s, start, count, after);
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int sizeData = s.toString().length();
                    if (sizeData > 0 && focused) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.GONE);
                    }
                    // Fires on each change at or above the limit, not once: with setMaxLength(10),
                    // every edit that leaves 10 characters calls onOutOfSize again.
                    if (sizeData >= maxLength && outOfSizeListener != null) {
                        outOfSizeListener.onOutOfSize();
                    }
                    if (textWatcher != null) {
                        textWatcher.onTextChanged(s, start, before, count);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (textWatcher != null) {
                        textWatcher.afterTextChanged(s);
                    }
                }
            });

            editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        MISAEditText.this.focused = hasFocus;
                        if (!hasFocus) {
                            clearButton.setVisibility(View.GONE);
                            // With hideBorder set, focus changes leave the background as it is.
                            if (!hideBorder) {
                                setBackgroundResource(R.drawable.bg_input_no_focus);
                            }
                        } else {
                            if (editText.getText().toString().length() == 0) {
                                clearButton.setVisibility(View.GONE);
                            } else {
                                clearButton.setVisibility(View.VISIBLE);
                            }
                            if (!hideBorder) {
                                setBackgroundResource(R.drawable.bg_input_focus);
                            }
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public EditText getEtSearch() {
        return this.editText;
    }

    public String getHint() {
        return this.hint;
    }

    public String getText() {
        return this.editText.getText().toString();
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    public void clearText() {
        this.editText.setText("");
    }

    public void setFocus(boolean _status) {
        // Only changes focusability; it neither requests nor clears focus.
        this.editText.setFocusable(_status);
    }

    @Override
    public void setGravity(int _id) {
        this.editText.setGravity(_id);
    }

    /**
     * Takes effect on the next focus change; the current background is not updated.
     */
    public void setHideBorder(boolean hideBorder) {
        this.hideBorder = hideBorder;
    }

    public void setImeOptions(int _id) {
        this.editText.setImeOptions(_id);
    }

    public void setInputType(int _id) {
        this.editText.setInputType(_id);
    }

    public void setHint(String hint) {
        this.hint = hint;
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
    }

    public void setMaxLength(int maxlength) {
        try {
            // Keeps the onOutOfSize threshold in step with the filter; any other input filters are
            // replaced.
            this.maxLength = maxlength;
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxlength);
            this.editText.setFilters(FilterArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setSelection(int selection) {
        this.editText.setSelection(selection);
    }

    public void setText(String data) {
        // Unlike setHint, an empty string is applied and clears the field, while null is ignored;
        // the cursor is placed at the end of the new text.
        if (data != null) {
            editText.setText(data);
            editText.setSelection(data.length());
        }
    }

    public void setTextSize(float _id) {
        this.editText.setTextSize(_id);
    }
}
