/*
 * Wraps an AutoCompleteTextView, inflated from a layout together with a clear button and a search
 * icon, inside a RelativeLayout and routes its events to one IOnClickListener. initView wires the
 * inner listeners. Text changes toggle the clear button and post a debounced afterTextChanged.
 * Focus changes update the clear button, show the keyboard and are forwarded to the listener given
 * to setOnFocusChangeListener. The IME search action and the icon both call onClickSearch, and the
 * clear button's visibility drives the input's right padding through updatePadding. Debounced
 * callbacks are only scheduled once both setActivity and setOnClickListener have been called.
 */
package vn.com.cyretro.qlnh.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;

/**
 * AutoCompleteTextView có nút clear nội dung
 */
public class MISAAutoCompleteTextViewSearch extends RelativeLayout {
    /**
     * Checked for null before the clear and search callbacks and before a debounced text callback
     * is scheduled, so the view also works with none set.
     */
    private IOnClickListener clickListener;
    /**
     * Mirrors the input's focus state and is written by the focus listener; onTextChanged shows
     * the clear button only while this is true.
     */
    private boolean focused = false;
    private String hint;
    /**
     * Latest watcher given to addTextWatcher; setTextQuietly detaches and re-attaches only this
     * one.
     */
    private TextWatcher textWatcher;
    private int drawableId;
    /**
     * Outer focus listener; the inner input's focus listener forwards each change to it, because
     * setOnFocusChangeListener stores it here instead of attaching it to the container.
     */
    private View.OnFocusChangeListener focusChangeListener;

    private AutoCompleteTextView searchInput;
    private RelativeLayout container;
    private ImageButton clearButton;
    private ImageView searchIcon;
    private Activity activity;
    /**
     * Bound to the main looper, so the debounced callbacks run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Last scheduled debounced callback, kept so the next text change can cancel it.
     */
    private Runnable pendingSearch;

    /**
     * Emptying the input fires the text watchers first, which hide the clear button and schedule a
     * debounced afterTextChanged with the empty text, and only then is onClickClearSearch called.
     */
    private View.OnClickListener clearClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                searchInput.setText("");
                if (MISAAutoCompleteTextViewSearch.this.clickListener != null) {
                    MISAAutoCompleteTextViewSearch.this.clickListener.onClickClearSearch();
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };

    /**
     * Callbacks raised by this view: afterTextChanged arrives debounced by 250 ms, onClickSearch
     * comes from the IME search action or the search icon, and onClickClearSearch follows the
     * clear button emptying the input.
     */
    public interface IOnClickListener {
        void afterTextChanged(Editable s);
        void onClickClearSearch();
        void onClickDropdown();
        void onClickSearch();
    }

    public MISAAutoCompleteTextViewSearch(Context context) {
        super(context);
        initView();
    }

    /**
     * The children are inflated first because the styled attributes below are applied to
     * searchInput, container and clearButton.
     */
    public MISAAutoCompleteTextViewSearch(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MISAAutoCompleteTextViewSearch, 0, 0);
        try {
            // The inner input's layout params are edited in place, and margins absent from the
            // attributes fall back to these values.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) searchInput.getLayoutParams();

            // Lấy giá trị margin gán cho edittext
            int leftMargin = ta.getDimensionPixelSize(R.styleable.MISAAutoCompleteTextViewSearch_actvMarginLeft, -1);
            // -1 marks an absent attribute: without actvMarginLeft the layout's own left margin is
            // kept, while actvMarginLeft=8dp replaces it with the pixel size of 8dp; top and
            // bottom margins are always kept.
            if (leftMargin == -1) {
                leftMargin = layoutParams.leftMargin;
            }

            // Gán text size
            int textSize = ta.getDimensionPixelSize(R.styleable.MISAAutoCompleteTextViewSearch_actvTextSize, -1);
            // The dimension is already in pixels, so it is applied with COMPLEX_UNIT_PX to avoid
            // scaling it a second time.
            if (textSize != -1) {
                searchInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }

            // Lấy giá trị margin gán cho edittext
            int rightMargin = ta.getDimensionPixelSize(R.styleable.MISAAutoCompleteTextViewSearch_actvMarginRight, -1);
            if (rightMargin == -1) {
                rightMargin = layoutParams.rightMargin;
            }

            // Gán margin
            layoutParams.setMargins(leftMargin, layoutParams.topMargin, rightMargin, layoutParams.bottomMargin);

            // Gán height
            int height = ta.getDimensionPixelOffset(R.styleable.MISAAutoCompleteTextViewSearch_actvHeight, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only the container's minimum height is set; the input's own height is left as the
            // layout defines it.
            container.setMinimumHeight(height);

            // Lấy drawable
            Drawable draw = ta.getDrawable(R.styleable.MISAAutoCompleteTextViewSearch_actvClearDrawable);
            if (draw != null) {
                clearButton.setImageDrawable(draw);
            }

            // Lấy hint
            if (ta.hasValue(R.styleable.MISAAutoCompleteTextViewSearch_actvHint)) {
                // This runs after initView, so it overrides the empty hint that initView applied
                // while hint was still null.
                hint = ta.getString(R.styleable.MISAAutoCompleteTextViewSearch_actvHint);
                // gán hint
                searchInput.setHint(hint);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        } finally {
            // Recycled in finally so the TypedArray is returned even when reading an attribute
            // throws.
            ta.recycle();
        }
    }

    /**
     * Reserves room on the input's right for the overlaid buttons. With VISIBLE, the padding is
     * the clear size if the clear button shows plus the dropdown size if the search icon shows.
     * Otherwise it is the dropdown size alone, whatever the icon's state. Example: clear button
     * and icon both visible gives clear plus dropdown; clear button gone gives dropdown only.
     */
    private void updatePadding(int visibility) {
        try {
            int padding = 0;
            if (visibility == View.VISIBLE) {
                if (clearButton.getVisibility() == View.VISIBLE) {
                    padding += getContext().getResources()
                            .getDimensionPixelSize(R.dimen.auto_complete_textview_size);
                }
                if (searchIcon.getVisibility() == View.VISIBLE) {
                    padding += getContext().getResources()
                            .getDimensionPixelSize(R.dimen.auto_complete_textview_dropdown_size);
                }
            } else {
                padding = getContext().getResources().getDimensionPixelSize(R.dimen.auto_complete_textview_dropdown_size);
            }
            // Thêm padding dường như vụ khi hiển thị nút clear và dropdown
            searchInput.setPadding(searchInput.getPaddingLeft(), searchInput.getPaddingTop()
                    , padding, searchInput.getPaddingBottom());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Inflates the layout attached to this view, looks up the children and installs the inner
     * listeners, and later setters rely on it having run. Exceptions are only logged, so after a
     * failure the child fields can stay null, which is why several setters check them.
     */
    private void initView() {
        try {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_autocomplete_textview_search, this, true);
            container = view.findViewById(R.id.root);
            searchInput = view.findViewById(R.id.etAutoCompleteSearch);
            clearButton = view.findViewById(R.id.ivClear);
            searchIcon = view.findViewById(R.id.imgSearch);

            // Xử lý sự kiện khi người dùng nhấn enter thì search, không cho phép viết lines nữa
            searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

            searchInput.setDropDownVerticalOffset(15);

            // Nếu ko có hint thì ko hiện
            if (TextUtils.isEmpty(hint)) {
                searchInput.setHint("");
            } else {
                searchInput.setHint(hint);
            }

            // gán sự kiện cho nút clear
            clearButton.setOnClickListener(clearClickListener);
            // Starts hidden; hideClearButton also sets the matching right padding when it changes
            // the visibility.
            hideClearButton();
            searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        if (MISAAutoCompleteTextViewSearch.this.clickListener != null) {
                            MISAAutoCompleteTextViewSearch.this.clickListener.onClickSearch();
                        }
                    }
                    // Returning false leaves the action unconsumed, so the default handling of the
                    // search key still runs after onClickSearch.
                    return false;
                }
            });
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The clear button shows only for non-empty text while the input has focus, so
                    // text set from code on an unfocused input keeps it hidden.
                    if (s.toString().length() > 0 && MISAAutoCompleteTextViewSearch.this.focused) {
                        showClearButton();
                    } else {
                        hideClearButton();
                    }
                }

                // Debounce
                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Each change cancels the pending callback and posts a new one 250 ms out;
                        // typing a, b and c 100 ms apart yields a single afterTextChanged about
                        // 250 ms after c.
                        if (pendingSearch != null) {
                            handler.removeCallbacks(pendingSearch);
                        }
                        // Nothing is scheduled until setActivity and setOnClickListener have both
                        // been called, though the earlier pending callback is still cancelled.
                        if (activity != null && clickListener != null) {
                            // The live Editable is passed, so the listener reads the text as it is
                            // when the delay ends, not as it was at this keystroke.
                            pendingSearch = () -> notifyTextChanged(s);
                            handler.postDelayed(pendingSearch, 250);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                private void notifyTextChanged(Editable s) {
                    clickListener.afterTextChanged(s);
                }
            });

            searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        // Stored before anything else so onTextChanged sees the same focus state.
                        MISAAutoCompleteTextViewSearch.this.focused = hasFocus;
                        if (!hasFocus) {
                            hideClearButton();
                        } else {
                            // On gaining focus the clear button follows the current text, for
                            // example text that was set while the input was unfocused.
                            if (searchInput.getText().toString().length() == 0) {
                                hideClearButton();
                            } else {
                                showClearButton();
                            }
                            // The keyboard is shown on each focus gain, including focus requested
                            // from code by setTextQuietly.
                            SoftKeyboardHelper.showKeyboard(getContext(), searchInput);
                        }
                        // chuyển sự kiện focus cho listener bên ngoài
                        if (focusChangeListener != null) {
                            focusChangeListener.onFocusChange(v, hasFocus);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });

            searchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (MISAAutoCompleteTextViewSearch.this.clickListener != null) {
                            MISAAutoCompleteTextViewSearch.this.clickListener.onClickSearch();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });

            // hideClearButton only updates the padding when the visibility actually changes, so if
            // the layout already had the button gone no padding was set; this call makes sure the
            // initial padding is applied.
            updatePadding(clearButton.getVisibility());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public AutoCompleteTextView getAutoCompleteTextView() {
        return searchInput;
    }

    public String getHint() {
        return this.hint;
    }

    public String getText() {
        return this.searchInput.getText().toString();
    }

    public void clearText() {
        // Fires the text watchers like any edit, so a debounced afterTextChanged follows, but
        // onClickClearSearch is not called.
        this.searchInput.setText("");
    }

    public void setActivity(Activity activity) {
        // Debounced afterTextChanged callbacks are scheduled only once this is set; the activity
        // itself is only checked for null.
        this.activity = activity;
    }

    public void setClearDrawableID(int _id) {
        this.drawableId = _id;
    }

    @Override
    public void setGravity(int _id) {
        this.searchInput.setGravity(_id);
    }

    public void setImeOptions(int _id) {
        this.searchInput.setImeOptions(_id);
    }

    public void setInputType(int _id) {
        this.searchInput.setInputType(_id);
    }

    public void setKeyListener(DigitsKeyListener digitsKeyListener) {
        this.searchInput.setKeyListener(digitsKeyListener);
    }

    public void setMaxLength(int maxlength) {
        try {
            // Replaces any existing input filters on the input with this single length filter.
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxlength);
            this.searchInput.setFilters(FilterArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setMaxLine(int _id) {
        this.searchInput.setMaxLines(_id);
    }

    /**
     * Overload taking IOnClickListener; the container's View.setOnClickListener is not affected.
     */
    public void setOnClickListener(IOnClickListener l) {
        clickListener = l;
    }

    /**
     * Attached alongside the internal watcher and kept so setTextQuietly can detach it. Calling
     * this again attaches the new watcher as well, but only the latest is kept in the field.
     */
    public void addTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
        searchInput.addTextChangedListener(this.textWatcher);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // Not attached to the container; the inner input's focus listener forwards to it, so the
        // View it receives is the inner input.
        this.focusChangeListener = l;
    }

    public void setSearchDrawable(int _id) {
        this.drawableId = _id;
    }

    public void setSelection(int selection) {
        this.searchInput.setSelection(selection);
    }

    public void setText(String data) {
        // Null or empty data is ignored, so this cannot clear the field (clearText does that);
        // otherwise the cursor moves to the end of the new text.
        if (!TextUtils.isEmpty(data)) {
            searchInput.setText(data);
            searchInput.setSelection(data.length());
        }
    }


    public void setTextSize(float _id) {
        this.searchInput.setTextSize(_id);
    }

    public void setThreshold(int _id) {
        if (searchInput != null) {
            this.searchInput.setThreshold(_id);
        }
    }

    public void showDropDown() {
        try {
            if (searchInput != null) {
                this.searchInput.showDropDown();
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "MISAAutoCompleteTextViewSearch showDropDown");
        }


    }

    public void hideDropDown() {
        if (searchInput != null) {
            this.searchInput.dismissDropDown();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        try {
            if (searchInput != null) {
                searchInput.setEnabled(enabled);
            }
            if (clearButton != null) {
                clearButton.setEnabled(enabled);
            }
            if (searchIcon != null) {
                searchIcon.setEnabled(enabled);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    @Override
    public void clearFocus() {
        try {
            if (searchInput != null) {
                searchInput.clearFocus();
            }
            if (clearButton != null) {
                clearButton.clearFocus();
            }
            if (searchIcon != null) {
                searchIcon.clearFocus();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    public void setHint(String hint) {
        // The field keeps the value even when it is empty, but an empty hint leaves the displayed
        // hint unchanged.
        this.hint = hint;
        if (!TextUtils.isEmpty(hint)) {
            searchInput.setHint(hint);
        }
    }

    void setDropDownWidth(int width) {
        try {
            searchInput.setDropDownWidth(width);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void setEllipsize(TextUtils.TruncateAt ellipsize) {
        if (searchInput != null) {
            searchInput.setEllipsize(ellipsize);
        }
    }

    /**
     * The bound requires an adapter that is both a ListAdapter and Filterable, matching what
     * AutoCompleteTextView.setAdapter accepts.
     */
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        if (searchInput != null) {
            searchInput.setAdapter(adapter);
        }
    }

    /**
     * Hiện nút clear nội dung
     */
    private void showClearButton() {
        // Padding is recomputed only on an actual change, so the repeated calls made on each
        // keystroke do nothing once the button is shown.
        if (clearButton != null && clearButton.getVisibility() != View.VISIBLE) {
            clearButton.setVisibility(View.VISIBLE);
            updatePadding(clearButton.getVisibility());
        }
    }

    public void hideClearButton() {
        if (clearButton != null && clearButton.getVisibility() != View.GONE) {
            clearButton.setVisibility(View.GONE);
            updatePadding(clearButton.getVisibility());
        }
    }

    public void hideSearchIcon() {
        if (searchIcon != null) {
            searchIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Gán giá trị cho autocomplete nhưng ko sự kiện trigger
     */
    public void setTextQuietly(String text, boolean requestFocus) {
        // With requestFocus false, the text is set without notifying the external watcher. Only
        // the watcher from addTextWatcher is detached; the internal one still runs, so the
        // clear-button logic and the debounced afterTextChanged still fire. With requestFocus true
        // the watcher stays attached, the cursor goes to the end and focus is requested, which
        // shows the keyboard through the focus listener.
        if (!requestFocus && this.textWatcher != null) {
            searchInput.removeTextChangedListener(textWatcher);
        }
        // Null or empty text leaves the input unchanged, but with requestFocus false the watcher
        // is still removed and re-added later.
        if (!TextUtils.isEmpty(text)) {
            searchInput.setText(text);
            if (requestFocus) {
                searchInput.setSelection(text.length());
                searchInput.requestFocus();
            }
        }
        if (!requestFocus) {
            // Re-adding after 500 ms lets the set text pass before the watcher comes back. It is
            // removed first, so it is never attached twice.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (textWatcher != null) {
                            searchInput.removeTextChangedListener(textWatcher);
                            searchInput.addTextChangedListener(textWatcher);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            }, 500);
        }
    }

    /**
     * Đóng danh sách gợi ý (như hideDropDown)
     */
    public void dismissDropDown() {
        hideDropDown();
    }

    /**
     * Đóng danh sách gợi ý (như hideDropDown)
     */
    public void hideDropDownList() {
        hideDropDown();
    }

    /**
     * Gán nội dung tìm kiếm (như setTextQuietly)
     */
    public void setSearchText(String text, boolean requestFocus) {
        setTextQuietly(text, requestFocus);
    }

    /**
     * Gán nội dung (như setTextQuietly)
     */
    public void setText(String text, boolean requestFocus) {
        setTextQuietly(text, requestFocus);
    }

    /**
     * Thêm TextWatcher cho ô nhập (như addTextWatcher)
     */
    public void addTextChangedListener(TextWatcher textWatcher) {
        addTextWatcher(textWatcher);
    }
}
