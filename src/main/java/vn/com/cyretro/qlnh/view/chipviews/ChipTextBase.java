/*
 * Keeps each chosen RestaurantType as text in the field, covered by a ChipSpan that draws it as a
 * rounded label. addChip appends the name followed by a comma and space, records the item in
 * lastChips and calls onItemSelected. After every edit, the TextWatcher deletes any chip whose
 * covered text was shortened. It then reports, through onRemove, each item in lastChips whose span
 * is no longer in the text. replaceText inserts nothing, so picking a suggestion never changes the
 * text by itself.
 */
package vn.com.cyretro.qlnh.view.chipviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.object.RestaurantType;

/**
 * Ô nhập hiển thị các loại nhà hàng đã chọn thành các "chip"; xoá chip bằng phím xoá
 */
public class ChipTextBase extends AppCompatMultiAutoCompleteTextView {

    public interface ItemSelectedListener {
        void onItemSelected();

        void onRemove(RestaurantType restaurantType);
    }

    private ItemSelectedListener itemSelectedListener;
    /**
     * Holds the items added through addChip that have not yet been reported as removed. The
     * watcher compares it with the spans found in the text.
     */
    private final List<RestaurantType> lastChips = new ArrayList<>();

    public ChipTextBase(Context context) {
        this(context, null);
    }

    public ChipTextBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Chip bị xoá dở thì xoá luôn phần còn lại của chip
                for (ChipSpan span : s.getSpans(0, s.length(), ChipSpan.class)) {
                    int spanStart = s.getSpanStart(span);
                    int spanEnd = s.getSpanEnd(span);
                    String name = span.item.getRestaurantTypeName() == null ? "" : span.item.getRestaurantTypeName();
                    // A span covers the name plus its comma. For example, the name Cafe spans 5
                    // characters, so a backspace that leaves 4 deletes the whole chip. The delete
                    // calls this watcher again, but the removed span is no longer found there.
                    if (spanStart >= 0 && spanEnd - spanStart < name.length() + 1) {
                        s.removeSpan(span);
                        s.delete(spanStart, spanEnd);
                    }
                }
                // Chip nào không còn trong nội dung là đã bị xoá
                List<RestaurantType> current = getListSelectedByDrawable();
                // Iterates over a copy because items are removed from lastChips inside the loop.
                // Matching relies on RestaurantType.equals.
                for (RestaurantType item : new ArrayList<>(lastChips)) {
                    if (!current.contains(item)) {
                        lastChips.remove(item);
                        if (itemSelectedListener != null) {
                            itemSelectedListener.onRemove(item);
                        }
                    }
                }
            }
        });
    }

    public void setOnItemSelectedListener(ItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    /**
     * Thêm một chip vào cuối ô
     */
    public void addChip(RestaurantType item) {
        Editable text = getText();
        if (text == null || item == null) {
            return;
        }
        String name = item.getRestaurantTypeName() == null ? "" : item.getRestaurantTypeName();
        // Bỏ phần chữ đang gõ dở (sau chip cuối)
        ChipSpan[] spans = text.getSpans(0, text.length(), ChipSpan.class);
        // This is the end of the last chip, or 0 when there are none, in which case all text is
        // cleared.
        int end = 0;
        for (ChipSpan span : spans) {
            end = Math.max(end, text.getSpanEnd(span));
        }
        text.delete(end, text.length());
        SpannableStringBuilder chip = new SpannableStringBuilder(name + ", ");
        // The span stops before the trailing space. For Cafe, the text is "Cafe, " and the span
        // covers offsets 0 to 5. Exclusive flags keep text typed at either edge outside the chip.
        chip.setSpan(new ChipSpan(item), 0, chip.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Recording the item here lets the watcher report it through onRemove once its span
        // disappears.
        lastChips.add(item);
        text.append(chip);
        setSelection(text.length());
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected();
        }
    }

    /**
     * Các mục đang hiện thành chip, theo thứ tự trong ô
     */
    public List<RestaurantType> getListSelectedByDrawable() {
        List<RestaurantType> result = new ArrayList<>();
        Editable text = getText();
        if (text == null) {
            return result;
        }
        ChipSpan[] spans = text.getSpans(0, text.length(), ChipSpan.class);
        // Sorted by start offset so the result follows the order in the text, whatever order
        // getSpans returns.
        java.util.Arrays.sort(spans, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        for (ChipSpan span : spans) {
            result.add(span.item);
        }
        return result;
    }

    @Override
    protected void replaceText(CharSequence text) {
        // Chọn trong danh sách do adapter xử lý (thêm chip), không chèn chữ
    }

    /**
     * Vẽ một mục thành nền bo tròn có chữ
     */
    static class ChipSpan extends ReplacementSpan {
        final RestaurantType item;

        ChipSpan(RestaurantType item) {
            this.item = item;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Adds one text size of padding to the text width. For example, 80px of text at a 20px
            // size takes 100px.
            return Math.round(paint.measureText(text, start, end) + paint.getTextSize());
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            float width = paint.measureText(text, start, end) + paint.getTextSize();
            int color = paint.getColor();
            paint.setColor(Color.parseColor("#DCEBFA"));
            float radius = (bottom - top) / 2f;
            // The background is inset 2px top and bottom and ends 4px short of the reported width,
            // leaving a gap between chips.
            canvas.drawRoundRect(new RectF(x, top + 2, x + width - 4, bottom - 2), radius, radius, paint);
            paint.setColor(Color.parseColor("#0D47A1"));
            // Shifting by half the text size centres the text inside the padding added in getSize.
            canvas.drawText(text, start, end, x + paint.getTextSize() / 2 - 2, y, paint);
            // The paint is shared with the rest of the text, so its original colour is restored.
            paint.setColor(color);
        }
    }
}
