/*
 * Builds a search box from an inflated layout: an EditText, an action icon that either submits the
 * typed text or clears it, and an optional spinner of conditions. Each constructor runs the same
 * steps in the same order: inflate and find the child views, read the XML attributes, show or hide
 * the spinner and attach every listener, then push the icon, tint, hint and selection into the
 * views. clearIsSearch sets the icon's role. When true, the icon keeps its configured image and
 * sends the text to an IOnSearchSubmit. When false, the text watcher and the focus listener swap
 * it between a delete vector and the configured icon.
 */
package vn.com.cyretro.qlnh.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.ItemConditionSpinnerBase;

/**
 * View gồm ô nhập nội dung tìm kiếm và spinner chọn điều kiện
 */
public class EditTextConditionSearchView<T extends ItemConditionSpinnerBase> extends LinearLayout {
    private LinearLayout rootLayout;
    private LinearLayout borderLayout;
    private EditText editText;
    private LinearLayout conditionLayout;
    private ImageView clearImage;
    private Spinner spinner;
    private View dividerView;
    private ConditionSpinnerAdapter<T> adapter;

    private OnValueChangedListener valueChangedListener;
    private IOnSearchSubmit searchSubmitListener;
    /**
     * -1 means no pick yet; refreshViews maps it to position 0, and onItemSelected overwrites it
     * with the chosen position.
     */
    private int selectedIndex = -1;
    /**
     * Null until setItemConditionList is called; the adapter keeps this same list reference rather
     * than its own list.
     */
    private List<T> itemConditionList;
    private IOnTextWatchChanged textChangedListener;

    /**
     * Delete image shown while the icon acts as a clear button; it is assigned only in
     * readAttributes, so only when an AttributeSet is passed.
     */
    private Drawable clearDrawable;
    /**
     * Resource id from etcClearIcon, 0 when unset; refreshViews shows it, and clear mode restores
     * it whenever the delete image isn't wanted.
     */
    private int clearIconRes;
    private String hint;
    /**
     * A color resource id, not a color; refreshViews resolves it with ContextCompat.getColor.
     */
    private int clearColorRes = R.color.my_gray;

    private Context context;
    private boolean showClearButton = false;
    /**
     * Mirrors the EditText's focus so the text watcher can choose between the delete image and the
     * configured icon.
     */
    private boolean hasFocus = false;
    private boolean showSpinner = true;
    private boolean clearIsSearch = true; // mac dinh là search

    public EditTextConditionSearchView(Context context) {
        super(context);
        // Must be set before initViews, which inflates the layout with this field.
        this.context = context;
        initViews();
        // With null attributes nothing is read, so the field defaults stay: spinner shown, icon in
        // search mode, clearIconRes 0.
        readAttributes(context, null);
        updateSpinnerVisibility();
        refreshViews();
    }

    public EditTextConditionSearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // initViews goes first because every later step touches the found views; readAttributes
        // must come before updateSpinnerVisibility, which reads showSpinner; refreshViews runs
        // last so that the read icon, tint and hint are applied.
        initViews();
        readAttributes(context, attrs);
        updateSpinnerVisibility();
        refreshViews();
    }

    public EditTextConditionSearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        readAttributes(context, attrs);
        updateSpinnerVisibility();
        refreshViews();
    }

    /**
     * doc cac gia tri set vao khuon moi
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Indexes 0 to 5 below must match the attribute order of
            // R.styleable.EditTextConditionSearchView; reordering the styleable silently swaps
            // these values.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditTextConditionSearchView, 0, 0);
            try {
                // Comes from a fixed vector resource, not from the styled attributes.
                clearDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_vector_delete, null);
                clearIconRes = typedArray.getResourceId(R.styleable.EditTextConditionSearchView_etcClearIcon, 0);
                hint = typedArray.getString(R.styleable.EditTextConditionSearchView_etcHint);
                showClearButton = typedArray.getBoolean(R.styleable.EditTextConditionSearchView_etcShowClearButton, false);
                showSpinner = typedArray.getBoolean(R.styleable.EditTextConditionSearchView_etcShowSpinner, true);
                clearIsSearch = typedArray.getBoolean(R.styleable.EditTextConditionSearchView_etcClearIsSearch, true);
                // The default equals the field's initial value, so a missing attribute gives the
                // same gray tint.
                clearColorRes = typedArray.getResourceId(R.styleable.EditTextConditionSearchView_etcClearColor, R.color.my_gray);
            } catch (Exception e) {
                CommonUtils.logException(e);
            } finally {
                // In finally so the TypedArray is recycled even when a read above throws; a
                // throwing read leaves that field and every later one at its default.
                typedArray.recycle();
            }
        }
    }

    /**
     * hàm khai báo các sự kiện click và focus của lớp view
     */
    private void setupListeners() {
        // Only onTextChanged does work. It also runs for the setText(null) in the icon's click
        // handler.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    // khi nút là nút xóa thì cập nhật icon theo nội dung
                    if (!clearIsSearch) {
                        // Example in clear mode with showClearButton true: while focused, the text
                        // "ab" shows the delete image; deleting the last character shows the
                        // configured icon. With showClearButton false, empty text hides the icon
                        // with GONE.
                        if (s.toString().length() > 0) {
                            // This is the field set by the focus listener, which holds the latest
                            // focus state.
                            if (hasFocus) {
                                clearImage.setVisibility(VISIBLE);
                                clearImage.setImageDrawable(clearDrawable);
                            } else {
                                if (showClearButton) {
                                    clearImage.setVisibility(VISIBLE);
                                    clearImage.setImageResource(clearIconRes);
                                } else {
                                    clearImage.setVisibility(GONE);
                                    clearImage.setImageDrawable(clearDrawable);
                                }
                            }
                        } else {
                            if (showClearButton) {
                                clearImage.setVisibility(VISIBLE);
                                clearImage.setImageResource(clearIconRes);
                            } else {
                                clearImage.setVisibility(GONE);
                                clearImage.setImageDrawable(clearDrawable);
                            }
                        }
                    }
                    // Notified with the full current text after every change, whatever the icon's
                    // mode.
                    if (textChangedListener != null) {
                        textChangedListener.onTextChanged(s.toString());
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The lambda's hasFocus parameter shadows the field, so the field is written through this.
        // In clear mode, the icon follows the same rules as the text watcher. In both modes, the
        // divider and the border turn blue and selected on focus and go back to the border style
        // when focus is lost.
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            try {
                // Stored first so that later text changes see the current focus.
                this.hasFocus = hasFocus;
                if (!this.hasFocus) {
                    if (!clearIsSearch) {
                        if (editText.getText().toString().length() == 0) {
                            if (showClearButton) {
                                clearImage.setVisibility(VISIBLE);
                                clearImage.setImageResource(clearIconRes);
                            } else {
                                clearImage.setVisibility(GONE);
                            }
                        } else {
                            clearImage.setVisibility(VISIBLE);
                            clearImage.setImageDrawable(clearDrawable);
                        }
                    }
                    // Runs outside the clearIsSearch check, so the border styling applies in
                    // search mode too.
                    dividerView.setBackgroundResource(R.color.my_border);
                    borderLayout.setBackgroundResource(R.drawable.shape_border_background);

                } else {
                    if (!clearIsSearch) {
                        // neu kg có text
                        if (editText.getText().toString().length() == 0) {
                            if (showClearButton) {
                                clearImage.setImageResource(clearIconRes);
                                clearImage.setVisibility(VISIBLE);
                            } else {
                                clearImage.setImageDrawable(clearDrawable);
                                clearImage.setVisibility(GONE);
                            }
                        } else {
                            clearImage.setVisibility(VISIBLE);
                            clearImage.setImageDrawable(clearDrawable);
                        }
                    }
                    dividerView.setBackgroundResource(R.color.my_blue);
                    borderLayout.setBackgroundResource(R.drawable.shape_border_background_selected);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        });
    }

    /**
     * hàm khai báo và gán các giá select có vào spinner
     */
    private void setupSpinner() {
        // Reached only when showSpinner is true; otherwise adapter stays null and
        // setItemConditionList just stores the list.
        adapter = new ConditionSpinnerAdapter<>();
        // Always null at this point during construction, so the adapter starts with zero rows
        // until setItemConditionList supplies items.
        adapter.setItems(itemConditionList);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                try {
                    // With a null or empty list the pick is ignored, and selectedIndex keeps its
                    // old value.
                    if (itemConditionList == null || itemConditionList.isEmpty()) {
                        return; // Phòng trường hợp danh sách rỗng hoặc null
                    }
                    // pos indexes itemConditionList directly, because the adapter shows that same
                    // list in order.
                    selectedIndex = pos;
                    if (valueChangedListener != null) {
                        // The listener receives only the index; callers look up the item through
                        // getItemConditionList.
                        valueChangedListener.onValueChanged(selectedIndex);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e); // Ghi log lỗi
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * tạo layout cho view
     */
    private void initViews() {
        // Passing this as the root attaches the layout's children under this LinearLayout; the
        // findViewById calls below rely on those ids existing in that layout.
        inflate(context, R.layout.view_edit_text_condition_search, this);
        rootLayout = findViewById(R.id.llRoot);
        borderLayout = findViewById(R.id.lnBorderContent);
        editText = findViewById(R.id.edContent);
        conditionLayout = findViewById(R.id.lnCondition);
        clearImage = findViewById(R.id.imgClear);
        spinner = findViewById(R.id.spnCondition);
        dividerView = findViewById(R.id.view_divider_spinner);
        // khi ân vào nút xóa hoặc nút search
        clearImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Khi nút là nút xóa
                    if (!clearIsSearch) {
                        // Thực hiện hành động xóa text và focus edittext
                        editText.setText(null);
                        editText.requestFocus();
                    } else {
                        // Nếu có bộ event listener
                        if (searchSubmitListener != null) {
                            // Trả ra chuỗi hiển thị trong edittext nếu có nội dung
                            searchSubmitListener.onSearchSubmit(editText.getText() != null ? editText.getText().toString() : "");
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e); // Ghi log lỗi
                }
            }

        });
    }

    /**
     * hàm thay đổi hiển thị spinner or ko
     * và khai báo các sự kiện của view
     */
    private void updateSpinnerVisibility() {
        // setupListeners runs in both branches, so the text and focus handling still work when the
        // spinner is hidden.
        if (showSpinner) {
            conditionLayout.setVisibility(VISIBLE);
            setupSpinner();
        } else {
            conditionLayout.setVisibility(GONE);
        }
        setupListeners();
    }

    /**
     * hàm set hiển thị dữ liệu lên khung
     */
    private void refreshViews() {
        try {
            // hiển thị icon và hint text
            clearImage.setImageResource(clearIconRes);
            // The filter stays on the ImageView, so the delete vector swapped in later keeps the
            // same SRC_IN tint.
            clearImage.setColorFilter(ContextCompat.getColor(context, clearColorRes), PorterDuff.Mode.SRC_IN);
            editText.setHint(hint);
            // cập nhật lại adapter bất cứ khi nào cần
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // From the constructors selectedIndex is still -1 here, so position 0 is requested.
            spinner.setSelection(selectedIndex == -1 ? 0 : selectedIndex);
        } catch (Exception e) {
            CommonUtils.logException(e); // Ghi log lỗi
        }
    }

    /**
     * hàm dùng để ẩn nút xóa nội dung
     */
    public void hideClearButton() {
        try {
            // INVISIBLE keeps the icon's space in the row, unlike the GONE used by the listeners;
            // in clear mode a later text or focus change can show it again.
            clearImage.setVisibility(INVISIBLE);
        } catch (Exception e) {
            CommonUtils.logException(e); // Ghi log lỗi
        }
    }

    /**
     * hàm dùng để set danh sách condition ở ngoài cho view
     */
    public void setItemConditionList(List<T> conditions) {
        // Stored even when the spinner is hidden, so getItemConditionList returns it; the adapter
        // is handed the same reference.
        this.itemConditionList = conditions;
        if (adapter != null) {
            adapter.setItems(itemConditionList);
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * hàm dùng để show nut xoa noi dung
     */
    public void showClearButton() {
        try {
            // Only changes visibility; the icon keeps whatever image it had.
            clearImage.setVisibility(VISIBLE);
        } catch (Exception e) {
            CommonUtils.logException(e); // Ghi log lỗi
        }
    }

    public EditText getEditext() {
        return editText;
    }

    public List<T> getItemConditionList() {
        return itemConditionList;
    }

    /**
     * Returned directly; setting another item-selected listener on it replaces the one from
     * setupSpinner, which stops selectedIndex from updating.
     */
    public Spinner getSpinner() {
        return spinner;
    }

    /**
     * set listener khi chọn item spinner
     *
     * @param valueChangedListener doi tuong lang nghe
     */
    public void setOnValueChangedListener(OnValueChangedListener valueChangedListener) {
        // Holds a single listener; a new call replaces the previous one, and null stops
        // notifications.
        this.valueChangedListener = valueChangedListener;
    }

    /**
     * set listener khi bấm nút tìm kiếm
     *
     * @param searchSubmitListener doi tuong lang nghe
     */
    public void setSearchSubmit(IOnSearchSubmit searchSubmitListener) {
        this.searchSubmitListener = searchSubmitListener;
    }

    public void setTextChangedListener(IOnTextWatchChanged textChangedListener) {
        this.textChangedListener = textChangedListener;
    }

    // lắng nghe sự thay đổi của spinnner
    public interface OnValueChangedListener {
        /**
         * newValue is the selected position in the condition list, not a value of the item.
         */
        void onValueChanged(int newValue);
    }

    // Lắng nghe khi bấm tìm kiếm
    public interface IOnSearchSubmit {
        void onSearchSubmit(String str);
    }

    // Lắng nghe khi edittext change
    public interface IOnTextWatchChanged {
        void onTextChanged(String str);
    }

    /**
     * Class lớp Adapter tổng quát cho combobox
     */
    public class ConditionSpinnerAdapter<T> extends BaseAdapter {
        private List<T> items;

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Builds the rows of the open drop-down from sp_item_unit, while getView builds the
            // closed spinner from view_etcs_unit_spinner; each method reads back its own holder
            // type from the tag of a reused row.
            DropDownViewHolder itemViewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.sp_item_unit, parent, false);
                itemViewHolder = new DropDownViewHolder(convertView);
                convertView.setTag(itemViewHolder);
            } else {
                itemViewHolder = (DropDownViewHolder) convertView.getTag();
            }
            itemViewHolder.bind((ItemConditionSpinnerBase) this.items.get(position));
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SpinnerViewHolder itemViewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_etcs_unit_spinner, parent, false);
                itemViewHolder = new SpinnerViewHolder(convertView);
                convertView.setTag(itemViewHolder);
            } else {
                itemViewHolder = (SpinnerViewHolder) convertView.getTag();
            }
            itemViewHolder.bind((ItemConditionSpinnerBase) this.items.get(position));
            return convertView;
        }

        public void setItems(List<T> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the spinner requests no row views.
            return this.items == null ? 0 : this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position itself, the same number onItemSelected stores.
            return position;
        }

        private class DropDownViewHolder {
            TextView nameText;
            ImageView checkIcon;

            public DropDownViewHolder(View view) {
                this.nameText = view.findViewById(R.id.sp_item_unit_txtName);
            }

            void bind(ItemConditionSpinnerBase obj) {
                try {
                    if (checkIcon != null) {
                        if (obj.isSelected()) {
                            checkIcon.setVisibility(View.VISIBLE);
                        } else {
                            checkIcon.setVisibility(View.GONE);
                        }
                    }
                    this.nameText.setText(obj.getTitle());
                } catch (Exception e) {
                    CommonUtils.logException(e); // Ghi log lỗi
                }
            }
        }

        private class SpinnerViewHolder {
            TextView titleText;

            public SpinnerViewHolder(View view) {
                this.titleText = view.findViewById(R.id.view_spinner_txtTitle);
            }

            void bind(ItemConditionSpinnerBase obj) {
                try {
                    titleText.setText(obj.getTitle());
                } catch (Exception e) {
                    CommonUtils.logException(e); // Ghi log lỗi
                }
            }
        }
    }
}
