/*
 * A dropdown selector view: it shows the current item's title in a row, and a tap opens a
 * RelativePopupWindow. The popup holds a RecyclerView of all items, built by the inner
 * SpinnerAdapter. The caller supplies the list and an IMISASpinner callback through setItems,
 * which must run before a tap can open anything because the adapter starts null. The chosen index
 * lives in selectedPosition and drives the header text, getItemSelected and the tick drawn on each
 * row. Picking a row closes the popup, reports the item, stores the new index, redraws the list
 * and updates the header.
 */
package vn.com.cyretro.qlnh.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.popup.popup.RelativePopupWindow;

public class MISASpinner <T> extends LinearLayout {

    /**
     * Interface gọi sự kiện lên activity
     */
    public interface IMISASpinner<T>{
        /**
         * Supplies the text for an item; called both for the header and for every row in the
         * popup.
         */
        String onBindTitle(T item);
        /**
         * Called on a row tap before selectedPosition is updated, so getPositionSelected still
         * returns the previous index inside this callback.
         */
        void onItemSelected(T item, int position);
    }

    /**
     * Text size in pixels read from spnTextSize; -1 means not set, and rows apply it only when it
     * is above zero.
     */
    private float textSize = -1;

    /**
     * Dữ liệu của spinner
     */
    private List<T> items  = new ArrayList<>();

    private Context context;

    private ImageView leftIcon;
    private TextView contentText;
    private ImageView dropdownIcon;
    /**
     * Null until setItems runs; the click handler does not open the popup while it is null.
     */
    private RecyclerView.Adapter adapter;
    /**
     * Created anew on every open by showPopup, so it is null before the first open.
     */
    private RelativePopupWindow popupWindow;
    private View popupView;
    private LayoutInflater inflater;
    private View spinnerLayout;

    /**
     * Vị trí item được chọn
     */
    int selectedPosition = 0;

    /**
     * Popup width as a percentage of this view's width, 100 by default; see showPopup for the
     * arithmetic.
     */
    private int widthPercent = 100;

    /**
     * Khởi tạo
     * @param context
     */
    public MISASpinner(Context context) {
        super(context);
        init(context);
    }

    public MISASpinner(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // init must come first because applyAttributes writes into the child views that init looks
        // up.
        init(context);
        applyAttributes(attrs);
    }

    public MISASpinner(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        // -1 marks an absent attribute, since getResourceId returns the given default when the
        // attribute is not set.
        int leftIconResId = -1;
        int iconDropdownResId = -1;
        int rootBackgroundResId = -1;

        // Attribute indices 0 to 3 below are positions in R.styleable.MISASpinner: 0
        // background, 1 left icon, 2 dropdown icon, 3 text size.
        TypedArray typedArray =
                context.getTheme().obtainStyledAttributes(attrs, R.styleable.MISASpinner, 0, 0);
        try {
            // Lấy các id resource tương ứng
            leftIconResId = typedArray.getResourceId(R.styleable.MISASpinner_spnLeftIcon, leftIconResId);
            iconDropdownResId =
                    typedArray.getResourceId(R.styleable.MISASpinner_spnDropdownIcon, iconDropdownResId);
            rootBackgroundResId =
                    typedArray.getResourceId(R.styleable.MISASpinner_spnBackground, rootBackgroundResId);
            if (typedArray.hasValue(R.styleable.MISASpinner_spnTextSize)) {
                // Stored in pixels so the popup rows can reuse it with COMPLEX_UNIT_PX.
                textSize = typedArray.getDimension(R.styleable.MISASpinner_spnTextSize, getResources().getDimension(R.dimen.font_size_normal));
                contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            // The left icon shows only when spnLeftIcon is given; otherwise it is GONE and takes
            // no space.
            if (leftIconResId != -1){
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(leftIconResId);
            }else {
                leftIcon.setVisibility(View.GONE);
            }
            // Without spnDropdownIcon the arrow keeps whatever image the layout defines.
            if (iconDropdownResId != -1){
                dropdownIcon.setImageResource(iconDropdownResId);
            }
            if (rootBackgroundResId != -1){
                spinnerLayout.setBackgroundResource(rootBackgroundResId);
            }
        }catch (Exception e){
            CommonUtils.logException(e);
        }finally {
            // TypedArray instances are pooled and must be recycled once, which finally does even
            // after an exception.
            typedArray.recycle();
        }

    }

    /**
     * khởi tạo view
     * @param context
     */
    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // attachToRoot true makes the inflated layout a child of this LinearLayout.
        inflater.inflate(R.layout.custom_view_misa_spinner, this, true);
        spinnerLayout = findViewById(R.id.llSpinner);
        contentText = findViewById(R.id.tvContent);
        dropdownIcon = findViewById(R.id.ivDropdown);
        leftIcon = findViewById(R.id.ivLeftDrawAble);

        // Selected state on a TextView lets a marquee ellipsize, if the layout sets one, scroll
        // without focus.
        contentText.setSelected(true);
        // Hidden until setItems finds at least two items.
        dropdownIcon.setVisibility(View.GONE);
        // The dropdown icon's selected state serves as the "popup open" flag that this handler
        // toggles.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Trường hợp không có dữ liệu để hiển thị thì ẩn drop down, click vào không hiển thị popmenu.
                    if (shouldHideDropdown()){
                        return;
                    }
                    // Trường hợp dropdown đang được hiển thị, ẩn popup đi
                    if (dropdownIcon.isSelected()) {
                        popupWindow.dismiss();
                        dropdownIcon.setSelected(false);
                    }
                    // Trường hợp click mà không hiển thị popup, thì hiển thị popup.
                    else {
                        // Marked open before showing so the next tap takes the dismiss branch.
                        dropdownIcon.setSelected(true);
                        if (adapter != null) {
                            showPopup(context);
                        }
                    }
                }catch (Exception e){
                    CommonUtils.logException(e);
                }

            }
        });
    }

    /**
     * Có ẩn dropdown hay không
     * @return
     */
    private boolean shouldHideDropdown() {
        // True for a null list, an empty list or a single item; a list of size 1 gives true, size
        // 2 gives false.
        return this.items == null || this.items.isEmpty() || this.items.size() == 1;
    }

    /**
     * Hiển thị popup
     */
    private void showPopup(Context context) {
        // Khởi tạo layout popup và adapter
        popupView = inflater.inflate(R.layout.custom_misa_spinner_popup, null, true);
        // Integer arithmetic multiplies before dividing: a 401 px wide spinner at 75 percent gives
        // 401*75/100 = 30075/100 = 300 px.
        popupWindow = new RelativePopupWindow(popupView, getWidth() * widthPercent / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside-touchable plus focusable lets a tap elsewhere or the back key close the popup.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(android.R.drawable.picture_frame));
        // Clears the open flag however the popup closes, including outside taps, so the next tap
        // on the spinner reopens it.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dropdownIcon.setSelected(false);
            }
        });
        RecyclerView recyclerView = popupView.findViewById(R.id.rcvContent);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The current adapter is attached on every open, so the tick always reflects
        // selectedPosition.
        recyclerView.setAdapter(adapter);
        // Khởi tạo popup
        int height = parentHeight >= 0 ? parentHeight : MyApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
        // The height argument is parentHeight when it is zero or more, otherwise the screen height
        // in pixels; -4 dp is converted to pixels for the offset argument.
        popupWindow.showOnAnchor(height, this, (int)RelativePopupWindow.dpToPx(-4), 0, true);
    }

    /**
     * Lấy đối tượng được chọn
     * @return
     */
    public T getItemSelected(){
        // Returns null for a null or empty list, otherwise the item at selectedPosition.
        if(this.items == null || this.items.isEmpty()){
            return null;
        }
        return this.items.get(selectedPosition);
    }

    /**
     * Đóng popup và đặt lại chiều cao popup về mặc định
     */
    public void reset() {
        // Clears the open flag, closes the popup and drops any height from setParentHeight, so the
        // next open uses the screen height unless it is set again.
        dropdownIcon.setSelected(false);
        popupWindow.dismiss();
        parentHeight = -1;
    }

    /**
     * Thiết lập dữ liệu cho spinner
     * @param items Dữ liệu đổ vào spinner
     * @param spinnerListener listener để đổ dữ liệu vào adapter của spinner
     */
    public void setItems(List<T> items, IMISASpinner<T> spinnerListener){
        this.items = items;
        // Khởi tạo lại adapter
        this.adapter = new SpinnerAdapter(spinnerListener);
        // Updated before the null checks, so a null or one-item list also hides the arrow.
        this.dropdownIcon.setVisibility(shouldHideDropdown() ? View.GONE : View.VISIBLE);
        // With no items or no callback the header text is left unchanged.
        if (items == null || items.isEmpty() || spinnerListener == null){
            return;
        }
        // Keeps the previous selection when it is still in range; selection 5 with a new list of 3
        // items falls back to 0.
        if (selectedPosition >= items.size()){
            selectedPosition = 0;
        }
        // Hiển thị giá trị của item được chọn
        setText(spinnerListener.onBindTitle(this.items.get(selectedPosition)));
    }

    /**
     * get popup window
     * @return
     */
    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Vị trí được chọn
     * @return
     */
    public int getPositionSelected(){
        return selectedPosition;
    }

    /**
     * Chiều cao dùng cho popup, nhỏ hơn 0 thì dùng chiều cao màn hình
     */
    private int parentHeight = -1;

    /**
     * Set chiều cao
     * @param parentHeight
     */
    public void setParentHeight(int parentHeight) {
        // A value of zero or more bounds the popup height on the next open; reset sets it back to
        // -1.
        this.parentHeight = parentHeight;
    }

    /**
     * Set giá trị được chọn
     */
    public void setPositionSelected(int selectedPosition){
        // Stores the index without a range check or redraw; the header text changes only through
        // setItems or a row tap.
        this.selectedPosition = selectedPosition;
    }

    /**
     * Đổi text hiển thị
     * @param text
     */
    public void setText(String text) {
        contentText.setText(text);
    }

    /**
     * set width is percent
     * @param percent
     */
    public void setWidthPercent(int percent){
        widthPercent = percent;
    }

    /**
     * Adapter riêng
     */
    public class SpinnerAdapter extends RecyclerView.Adapter<SpinnerAdapter.ItemViewHolder>{

        private IMISASpinner<T> callback;

        public SpinnerAdapter(IMISASpinner<T> callback){
            this.callback = callback;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot false, because RecyclerView adds the row itself; inflating against
            // parent still applies its layout params.
            View rootView = inflater.inflate(R.layout.item_view_misa_spinner, parent, false);
            return new ItemViewHolder(rootView);

        }

        @Override
        public void onBindViewHolder(@NonNull SpinnerAdapter.ItemViewHolder holder, int position) {
            try {
                // Applies the attribute text size only when one was read; otherwise the row
                // layout's size stands.
                if (textSize > 0){
                    holder.contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
                holder.contentText.setText(callback.onBindTitle(items.get(position)));
                // The row's selected state and its tick both follow selectedPosition; other rows
                // use INVISIBLE, so the tick still takes up space.
                holder.rootView.setSelected(selectedPosition == position);
                holder.tickIcon.setVisibility(selectedPosition == position ? VISIBLE : INVISIBLE);
                holder.rootView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // reset closes the popup before the callback runs; tapping row 2 while
                            // row 0 is chosen reports item 2 at position 2, then sets
                            // selectedPosition to 2.
                            reset();
                            callback.onItemSelected(items.get(position), position);
                            setPositionSelected(position);
                            // Rebinds every row so the tick moves from the old position to the new
                            // one.
                            notifyDataSetChanged();
                            setText(callback.onBindTitle(items.get(position)).trim());
                        }catch (Exception e){
                            CommonUtils.logException(e);
                        }

                    }
                });
            }catch (Exception e){
                CommonUtils.logException(e);
            }
        }

        @Override
        public int getItemCount() {
            // Zero for a null list, so an adapter created over null items shows no rows.
            return items != null ? items.size() : 0;
        }

        /**
         * Caches the row's title, the root used for taps and selection, and the tick icon.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder{
            public TextView contentText;
            public View rootView;
            public AppCompatImageView tickIcon;

            public ItemViewHolder(View view){
                super(view);
                contentText = view.findViewById(R.id.tvContent);
                rootView = view;
                tickIcon = view.findViewById(R.id.imgTick);

            }
        }
    }
}
