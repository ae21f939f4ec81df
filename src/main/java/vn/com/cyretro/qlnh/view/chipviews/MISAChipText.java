/*
 * A horizontal row built in code: a ChipTextBase field that takes all free width, followed by a
 * drop-down arrow icon. Tapping the field or the icon runs openDropdown. It first notifies the
 * IOnClickListener, if one is set, and then shows the field's suggestion list when an adapter is
 * present. Most public methods forward straight to the field, and selected items are read back
 * through getListSelected. Focus requests and focus clearing are passed through to the field.
 */
package vn.com.cyretro.qlnh.view.chipviews;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.MultiAutoCompleteTextView;

import java.util.List;

import vn.com.cyretro.qlnh.object.RestaurantType;

/**
 * Ô chọn nhiều loại nhà hàng: các mục đã chọn hiện thành chip, nút mũi tên mở danh sách chọn
 */
public class MISAChipText extends LinearLayout {

    /**
     * Lets the owner react each time the row opens its list, before the list is shown.
     */
    public interface IOnClickListener {
        void onClickDropdown();
    }

    /**
     * This inner row is the only child this layout adds to itself; it holds the field and the icon
     * side by side.
     */
    private final LinearLayout root;
    private final ChipTextBase chipText;
    private IOnClickListener onClickListener;

    public MISAChipText(Context context) {
        this(context, null);
    }

    public MISAChipText(Context context, AttributeSet attrs) {
        super(context, attrs);
        root = new LinearLayout(context);
        root.setOrientation(HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        chipText = new ChipTextBase(context);
        // A threshold of 1 lets the suggestion list filter from the first typed character.
        chipText.setThreshold(1);
        // A width of 0 with weight 1 gives the field all space left over after the icon's
        // wrap-content width.
        root.addView(chipText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        ImageView dropdownIcon = new ImageView(context);
        dropdownIcon.setImageResource(android.R.drawable.arrow_down_float);
        dropdownIcon.setOnClickListener(v -> openDropdown());
        root.addView(dropdownIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        chipText.setOnClickListener(v -> openDropdown());
    }

    /**
     * The listener runs before showDropDown, so it can still change the adapter or its data for
     * this opening.
     */
    private void openDropdown() {
        if (onClickListener != null) {
            onClickListener.onClickDropdown();
        }
        // Without an adapter the field has no list to show, so the call is skipped.
        if (chipText.getAdapter() != null) {
            chipText.showDropDown();
        }
    }

    public ChipTextBase getChipText() {
        return chipText;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public List<RestaurantType> getListSelected() {
        return chipText.getListSelectedByDrawable();
    }

    public void addChip(RestaurantType item) {
        chipText.addChip(item);
    }

    public void setTokenizer(MultiAutoCompleteTextView.Tokenizer tokenizer) {
        chipText.setTokenizer(tokenizer);
    }

    /**
     * This overload takes an IOnClickListener and does not replace View.setOnClickListener;
     * passing null stops the notification, but taps still open the list.
     */
    public void setOnClickListener(IOnClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * false: không gõ được, chỉ chọn từ danh sách
     */
    public void setInputEnabled(boolean enabled) {
        // With false the field hides its cursor and does not raise the soft keyboard on focus, so
        // taps only open the list.
        chipText.setCursorVisible(enabled);
        chipText.setShowSoftInputOnFocus(enabled);
    }

    public void setImeOptions(int imeOptions) {
        chipText.setImeOptions(imeOptions);
    }

    public void setHint(String hint) {
        chipText.setHint(hint);
    }

    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        chipText.setAdapter(adapter);
    }

    public void addTextWatcher(TextWatcher watcher) {
        chipText.addTextChangedListener(watcher);
    }

    @Override
    public void clearFocus() {
        // The field is cleared first, because focus sits in the field rather than in this layout.
        chipText.clearFocus();
        super.clearFocus();
    }

    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        // Returns the field's answer, so the caller learns whether the field actually took focus.
        return chipText.requestFocus(direction, previouslyFocusedRect);
    }
}
