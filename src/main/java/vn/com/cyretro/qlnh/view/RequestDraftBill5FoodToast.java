package vn.com.cyretro.qlnh.view;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast báo yêu cầu tạm tính từ đơn đặt món online bị từ chối
 */
public class RequestDraftBill5FoodToast extends MessageDialog2 {

    public RequestDraftBill5FoodToast(Context context, String message) {
        super(context, message, MessageType.WARNING);
        setDuration(Toast.LENGTH_LONG);
    }
}
