package vn.com.cyretro.qlnh.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Dãy nút liền nhau, mỗi lúc chọn một nút; giá trị là vị trí nút đang chọn (-1 khi chưa chọn)
 */
public class MultiStateToggleButton extends ToggleButton {

    private final List<Button> buttons = new ArrayList<>();
    private CharSequence[] texts;
    private int value = -1;
    private ViewPager viewPager;

    public MultiStateToggleButton(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public MultiStateToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Các nhãn có thể khai trong layout bằng android:entries
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        try {
            CharSequence[] entries = a.getTextArray(0);
            if (entries != null) {
                setElements(entries, null, null);
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * Đặt các nút theo mảng chuỗi trong resource, chọn sẵn nút ở vị trí selectedPosition
     */
    public void setElements(int arrayResourceId, int selectedPosition) {
        CharSequence[] elements = getResources().getTextArray(arrayResourceId);
        boolean[] selected = new boolean[elements.length];
        if (selectedPosition >= 0 && selectedPosition < elements.length) {
            selected[selectedPosition] = true;
        }
        setElements(elements, null, selected);
    }

    public void setElements(CharSequence[] elements) {
        setElements(elements, null, null);
    }

    /**
     * Tạo lại các nút
     *
     * @param elements         nhãn các nút
     * @param imageResourceIds ảnh bên trái từng nút (có thể null)
     * @param selected         nút chọn sẵn (có thể null)
     */
    public void setElements(CharSequence[] elements, int[] imageResourceIds, boolean[] selected) {
        removeAllViews();
        buttons.clear();
        texts = elements;
        value = -1;
        if (elements == null) {
            return;
        }
        for (int i = 0; i < elements.length; i++) {
            final int position = i;
            Button button = new Button(getContext());
            button.setText(elements[i]);
            button.setAllCaps(false);
            button.setGravity(Gravity.CENTER);
            if (imageResourceIds != null && i < imageResourceIds.length && imageResourceIds[i] != 0) {
                button.setCompoundDrawablesWithIntrinsicBounds(imageResourceIds[i], 0, 0, 0);
            }
            button.setOnClickListener(v -> setValue(position));
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            buttons.add(button);
            if (selected != null && i < selected.length && selected[i]) {
                value = i;
            }
        }
        refreshStates();
    }

    /**
     * Nối với ViewPager: chọn nút thì sang trang, sang trang thì chọn nút
     */
    public void setupWithViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position != value) {
                    setValue(position);
                }
            }
        });
    }

    @Override
    public void setValue(int position) {
        if (position < -1 || position >= buttons.size()) {
            return;
        }
        value = position;
        refreshStates();
        if (viewPager != null && position >= 0 && viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        }
        notifyValueChanged(position);
    }

    @Override
    public int getValue() {
        return value;
    }

    public CharSequence[] getTexts() {
        return texts;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (Button button : buttons) {
            button.setEnabled(enabled);
        }
    }

    /**
     * Tô nút đang chọn khác các nút còn lại
     */
    private void refreshStates() {
        for (int i = 0; i < buttons.size(); i++) {
            Button button = buttons.get(i);
            boolean on = i == value;
            button.setSelected(on);
            button.setBackgroundColor(on ? Color.parseColor("#1976D2") : Color.parseColor("#ECEFF1"));
            button.setTextColor(on ? Color.WHITE : Color.parseColor("#263238"));
        }
    }
}
