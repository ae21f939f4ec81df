/*
 * Wraps an AutoCompleteTextView together with a clear button and a dropdown icon. The clear button
 * shows only while the field has focus and holds text, and each show or hide resets the field's
 * right padding. Text changes are debounced for 250 ms on a Timer and then delivered on the UI
 * thread to IOnClickListener.afterTextChanged. Delivery only happens after setActivity has
 * supplied an activity. setTextInternal can detach the watcher registered through addTextWatcher
 * for 500 ms while it sets text, and focus changes are forwarded to the listener stored by the
 * overridden setOnFocusChangeListener.
 */
package vn.com.cyretro.qlnh.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;

public class MISAAutoCompleteTextView extends RelativeLayout {
    /**
     * Receives the debounced text changes and dropdown icon clicks; both calls are skipped while
     * it is null.
     */
    private IOnClickListener onClickListener;

    public interface IOnClickListener {

        void afterTextChanged(Editable editable);

        void onClickDropdown();
    }

    private Activity activity;
    private AutoCompleteTextView autoCompleteTextView;
    private ImageButton clearButton;
    private int clearDrawableId ;
    private RelativeLayout container;
    private ImageView dropdownIcon;
    private String hint ;
    /**
     * Mirrors the inner field's focus, set by the focus listener, so onTextChanged can decide
     * whether the clear button should show.
     */
    private boolean hasFocus = false;
    private View.OnClickListener clearClickListener;
    private View.OnFocusChangeListener onFocusChangeListener;
    /**
     * Recreated on every edit, because a cancelled Timer cannot schedule again.
     */
    private Timer timer = new Timer();
    /**
     * Only the most recent watcher passed to addTextWatcher is kept here; setTextInternal detaches
     * and re-attaches only this one.
     */
    private TextWatcher textWatcher;

    /**
     * Without an AttributeSet no styled attributes are read, so the hint stays blank until setHint
     * is called.
     */
    public MISAAutoCompleteTextView(Context context) {
        super(context);
        initView();
    }

    // chừa thêm chỗ bên phải cho nút clear khi nút đang hiện
    private void updatePadding(int val) {
        try {
            int i;
            if (val == View.VISIBLE) {
                i = getContext().getResources().getDimensionPixelSize(R.dimen.auto_complete_textview_size) + getContext().getResources().getDimensionPixelSize(R.dimen.auto_complete_textview_dropdown_size);
            } else {
                i = getContext().getResources().getDimensionPixelSize(R.dimen.auto_complete_textview_dropdown_size);
            }
            autoCompleteTextView.setPadding(autoCompleteTextView.getPaddingLeft(), autoCompleteTextView.getPaddingTop(), i, autoCompleteTextView.getPaddingBottom());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Inflates the layout, finds the child views and wires their listeners. It also hides the
     * clear button and sets the starting padding. Any exception is logged, and the view may then
     * be only partly set up.
     */
    private void initView() {
        try {
            View view = LayoutInflater.from(this.getContext()).inflate(R.layout.view_autocomplete_textview, null, false);
            this.container = (RelativeLayout) view.findViewById(R.id.root);
            this.autoCompleteTextView = (AutoCompleteTextView) view.findViewById(R.id.etAutoCompleteSearch);
            this.clearButton = (ImageButton) view.findViewById(R.id.ivClear);
            this.dropdownIcon = (ImageView) view.findViewById(R.id.imgDropdownInventory);
            // nội dung setDropDownVerticalOffset(int) cũng chỉ lùi dropdown đi 1 lượng offset theo chiều dọc chứ không coi anchor là 1 điểm cố định.
            this.autoCompleteTextView.setDropDownVerticalOffset(15);
            this.addView(view);
            if (TextUtils.isEmpty(this.hint)) {
                this.autoCompleteTextView.setHint("");
            } else {
                this.autoCompleteTextView.setHint(this.hint);
            }
            this.clearButton.setOnClickListener(view1 -> onClearClicked(view1));
            // Starts with the clear button hidden; hideClearButton also sets the matching padding.
            this.hideClearButton();
            this.autoCompleteTextView.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        // sau 250ms kể từ lần nhập cuối mới gọi đến interface
                        timer.cancel();// huỷ timer cũ
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                try {
                                    // Without setActivity nothing is delivered, because the Timer
                                    // thread needs runOnUiThread to reach the UI.
                                    if (activity != null) {
                                        // chạy trên UI thread
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // gọi đến interface
                                                try {
                                                    if (onClickListener != null) {
                                                        // Passes the live Editable, so the listener sees the
                                                        // text as it is at delivery time.
                                                        onClickListener.afterTextChanged(editable);
                                                    }
                                                } catch (Exception ex) {
                                                    CommonUtils.logException(ex);
                                                }
                                            }
                                        });
                                    }
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        }, 250L);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    // sự kiện này xảy ra khi văn bản bị thay đổi: có nội dung và đang focus thì hiện nút clear
                    if (charSequence.toString().length() > 0 && hasFocus) {
                        showClearButton();
                    } else {
                        hideClearButton();
                    }
                }
            });

            // Registered on the inner field; the overridden setOnFocusChangeListener only stores
            // an outside listener, which is called from here.
            this.autoCompleteTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                // ẩn/hiện nút clear và bàn phím theo trạng thái focus
                @Override
                public void onFocusChange(View view, boolean b) {
                    try {
                        // Updated before the show or hide decision, so later onTextChanged calls
                        // use the new focus state.
                        hasFocus = b;
                        if (!b) {
                            // khi focus là false thì mình ẩn đi cái button clear và bàn phím
                            hideClearButton();
                            // Losing focus always hides both the clear button and the keyboard.
                            // Gaining focus shows the keyboard and shows the clear button only if
                            // text is present.
                            SoftKeyboardHelper.hideKeyboard(getContext(), autoCompleteTextView);
                        } else {
                            if (autoCompleteTextView.getText().toString().length() == 0) {
                                hideClearButton();
                            } else {
                                showClearButton();
                            }
                            SoftKeyboardHelper.showKeyboard(getContext(), autoCompleteTextView);
                        }

                        if (onFocusChangeListener != null) {
                            onFocusChangeListener.onFocusChange(view, b);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
            this.dropdownIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // báo cho listener khi click vào button dropdown
                        if (onClickListener != null) {
                            onClickListener.onClickDropdown();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });

            // Matches the padding to the button's current visibility, which is GONE after
            // hideClearButton above.
            updatePadding(clearButton.getVisibility());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * setText("") fires onTextChanged, which hides the clear button, and starts a debounced
     * afterTextChanged. Only then is the outside clear listener called.
     */
    private void onClearClicked(View view) {
        // xoá nội dung rồi báo cho listener
        try {
            autoCompleteTextView.setText("");
            if (clearClickListener != null) {
                clearClickListener.onClick(view);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void showClearButton() {
        // The visibility guard means the padding is recalculated only on an actual change, here
        // and in hideClearButton.
        if (clearButton != null && clearButton.getVisibility() != View.VISIBLE) {
            clearButton.setVisibility(View.VISIBLE);
            updatePadding(clearButton.getVisibility());
        }
    }

    /**
     * initView runs before the attributes are read, so attribute values replace the defaults from
     * the layout.
     */
    public MISAAutoCompleteTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
        try {
            TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.MISAAutoCompleteTextView, 0, 0);
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) autoCompleteTextView.getLayoutParams();

            // lấy xem mặc định trong thuộc tính này có giá trị hay không
            int dimensionPixelSize = obtainStyledAttributes.getDimensionPixelSize(R.styleable.MISAAutoCompleteTextView_actvMarginLeft, -1);

            // nếu dimensionPixelSize = -1 thì giữ nguyên marginLayoutParams.leftMargin
            int i2 = dimensionPixelSize == -1 ? marginLayoutParams.leftMargin : dimensionPixelSize;
            int dimensionPixelSize2 = obtainStyledAttributes.getDimensionPixelSize(R.styleable.MISAAutoCompleteTextView_actvMarginRight, -1);
            int i3 = dimensionPixelSize2 == -1 ? marginLayoutParams.rightMargin : dimensionPixelSize2;
            marginLayoutParams.setMargins(i2, marginLayoutParams.topMargin, i3, marginLayoutParams.bottomMargin);
            Drawable drawable = obtainStyledAttributes.getDrawable(R.styleable.MISAAutoCompleteTextView_actvClearDrawable);
            if (drawable != null) {
                clearButton.setImageDrawable(drawable);
            }
            int dimensionPixelOffset = obtainStyledAttributes.getDimensionPixelOffset(R.styleable.MISAAutoCompleteTextView_actvHeight, -2);
            // The value read, which is -2 when the attribute is absent, becomes the container's
            // minimum height unless it equals -1.
            if (dimensionPixelOffset != -1) {
                container.setMinimumHeight(dimensionPixelOffset);
            }
            // The hint is applied here because initView ran while hint was still null.
            setHint(obtainStyledAttributes.getString(R.styleable.MISAAutoCompleteTextView_actvHint));
            obtainStyledAttributes.recycle();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The bound matches AutoCompleteTextView.setAdapter, which needs an adapter that is both a
     * ListAdapter and Filterable.
     */
    public <T extends ListAdapter & Filterable> void setAdapter(T t) {
        if (autoCompleteTextView != null) {
            autoCompleteTextView.setAdapter(t);
        }
    }

    public void setEllipsize(TextUtils.TruncateAt truncateAt) {
        if (autoCompleteTextView != null) {
            autoCompleteTextView.setEllipsize(truncateAt);
        }
    }

    /**
     * Passes the enabled state to the field, the clear button and the dropdown icon, so
     * makeNotFocusable disables all three.
     */
    @Override
    public void setEnabled(boolean z) {
        super.setEnabled(z);
        try {
            if (autoCompleteTextView != null) {
                autoCompleteTextView.setEnabled(z);
            }
            if (clearButton != null) {
                clearButton.setEnabled(z);
            }
            if (dropdownIcon != null) {
                dropdownIcon.setEnabled(z);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void setHint(String str) {
        hint = str;
        // A null or empty string still overwrites the stored hint but leaves the field's visible
        // hint as it was.
        if (!TextUtils.isEmpty(str)) {
            autoCompleteTextView.setHint(str);
        }
    }

    /**
     * Replaces all of the field's input filters with a single length filter, so any filter set
     * earlier is dropped.
     */
    public void setMaxLength(int maxLength) {
        try {
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(maxLength);
            autoCompleteTextView.setFilters(filters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setThreshold(int i) {
        if (autoCompleteTextView != null) {
            autoCompleteTextView.setThreshold(i);
        }
    }

    // khi b == false thì tạm gỡ textWatcher, 500ms sau mới gắn lại
    public void setTextInternal(String str, boolean b) {
        if (!b) {
            if (textWatcher != null) {
                autoCompleteTextView.removeTextChangedListener(textWatcher);
            }
        }

        // An empty or null string leaves the current text unchanged; clearText is the way to empty
        // the field.
        if (!TextUtils.isEmpty(str)) {
            autoCompleteTextView.setText(str);
            if (b) {
                autoCompleteTextView.setSelection(str.length());
                autoCompleteTextView.requestFocus();
            }
        }

        // new Handler() uses the calling thread's Looper, so this must be called from a thread
        // that has one, such as the UI thread.
        if (!b)
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (textWatcher != null) {
                            // Removed first, so two calls within the delay attach it only once.
                            autoCompleteTextView.removeTextChangedListener(textWatcher);
                            autoCompleteTextView.addTextChangedListener(textWatcher);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            }, 500);
    }

    public void showDropdown() {
        // hiện danh sách dropdown
        if (this.autoCompleteTextView != null) this.autoCompleteTextView.showDropDown();
    }

    public void showDropdownIcon() {
        if (this.dropdownIcon != null) dropdownIcon.setVisibility(View.VISIBLE);
    }

    public void clearText() {
        autoCompleteTextView.setText("");
    }

    public AutoCompleteTextView getAutoCompleteTextView() {
        return this.autoCompleteTextView;
    }

    public String getHint() {
        return this.hint;
    }

    public String getText() {
        return this.autoCompleteTextView.getText().toString();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setClearDrawableID(int i) {
        this.clearDrawableId = i;
    }

    @Override
    public void setGravity(int i) {
        // Forwards to the inner field only; the layout's own gravity is left unchanged.
        this.autoCompleteTextView.setGravity(i);
    }

    public void setImeOptions(int i) {
        this.autoCompleteTextView.setImeOptions(i);
    }

    public void addTextWatcher(TextWatcher textWatcher) {
        // Earlier watchers stay attached, but only this latest one is tracked for setTextInternal.
        this.textWatcher = textWatcher;
        this.autoCompleteTextView.addTextChangedListener(textWatcher);
    }

    @Override
    public void clearFocus() {
        try {
            if (autoCompleteTextView != null) {
                autoCompleteTextView.clearFocus();
            }
            if (clearButton != null) {
                clearButton.clearFocus();
            }
            if (dropdownIcon != null) {
                dropdownIcon.clearFocus();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void dismissDropdown() {
        if (this.autoCompleteTextView != null) {
            this.autoCompleteTextView.dismissDropDown();
        }
    }

    public void hideClearButton() {
        if (this.clearButton != null && this.clearButton.getVisibility() != View.GONE) {
            this.clearButton.setVisibility(View.GONE);
            updatePadding(this.clearButton.getVisibility());
        }
    }

    public void hideDropdownIcon() {
        if (this.dropdownIcon != null) this.dropdownIcon.setVisibility(View.GONE);
    }

    /**
     * Disables the children through setEnabled and removes the field's key listener so it takes no
     * typed input. It also makes the background transparent.
     */
    public void makeNotFocusable() {
        setFocusable(false);
        setEnabled(false);
        setKeyListener(null);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setInputType(int i) {
        this.autoCompleteTextView.setInputType(i);
    }

    public void setKeyListener(DigitsKeyListener digitsKeyListener) {
        this.autoCompleteTextView.setKeyListener(digitsKeyListener);
    }

    public void setMaxLine(int i) {
        this.autoCompleteTextView.setMaxLines(i);
    }

    public void setOnClickClear(View.OnClickListener onClickListener) {
        this.clearClickListener = onClickListener;
    }

    public void setOnClickListener(IOnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        this.onFocusChangeListener = onFocusChangeListener;
    }

    public void setSearchDrawable(int i) {
        this.clearDrawableId = i;
    }

    public void setSelection(int i) {
        this.autoCompleteTextView.setSelection(i);
    }

    public void setText(String str) {
        // Takes the b = true path, so the outside watcher sees the new text, the cursor goes to
        // the end and the field asks for focus.
        setTextInternal(str, true);
    }

    public void setTextSize(float f) {
        this.autoCompleteTextView.setTextSize(f);
    }

    /**
     * Đóng danh sách gợi ý (như dismissDropdown)
     */
    public void dismissDropDown() {
        dismissDropdown();
    }

    /**
     * Mở danh sách gợi ý (như showDropdown)
     */
    public void showDropDown() {
        showDropdown();
    }
}
