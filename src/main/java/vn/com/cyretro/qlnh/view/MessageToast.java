package vn.com.cyretro.qlnh.view;

import android.content.Context;

/**
 * Tên khác của toast thông báo MessageDialog2
 */
public class MessageToast extends MessageDialog2 {

    public MessageToast(Context context, String content) {
        super(context, content);
    }
}
