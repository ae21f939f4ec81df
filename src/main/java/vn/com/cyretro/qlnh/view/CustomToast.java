package vn.com.cyretro.qlnh.view;

import android.content.Context;

/**
 * Tên khác của toast thông báo MessageDialog2
 */
public class CustomToast extends MessageDialog2 {

    public CustomToast(Context context, String content) {
        super(context, content);
    }

    /**
     * @param marginTop khoảng dịch xuống thêm so với vị trí mặc định
     */
    public CustomToast(Context context, String content, int marginTop) {
        super(context, content, marginTop);
    }
}
