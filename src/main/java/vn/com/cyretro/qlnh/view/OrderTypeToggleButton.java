package vn.com.cyretro.qlnh.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Nút chọn loại order (mang về, giao hàng ...) trên thanh công cụ
 */
public class OrderTypeToggleButton extends MultiStateToggleButton {

    public OrderTypeToggleButton(Context context) {
        super(context);
    }

    public OrderTypeToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Chọn loại order ở vị trí index
     *
     * @param animate không dùng: các nút đổi màu ngay
     */
    public void setSelectedIndex(int index, boolean animate) {
        setValue(index);
    }
}
