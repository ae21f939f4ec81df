/*
 * Builds a tappable toast shown after a successful MoMo payment. The constructor stores the
 * message, then builds the view from that field. It inflates the layout and places the toast at
 * the top, offset by the tab-layout height: at the end edge on tablets, full width on phones.
 * Duration is long. Each show first records the current GMT time in AppController.lastUpdateTime.
 * Taps go through onToastClicked to a no-argument listener, and on API level 25 the view's context
 * is swapped by reflection.
 */
package vn.com.cyretro.qlnh.view;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;

/**
 * Toast custome khi thanh toán qua momo và thành công
 */
public class MomoSuccessToast extends Toast {
    private String message;

    @Override
    public void show() {
        // Written before super.show, once per call, as milliseconds since the epoch.
        AppController.lastUpdateTime = DateUtils2.getGmtCalendar().getTimeInMillis();
        super.show();
    }

    public interface IClickToastTync {

        /**
         * Sự kiện nhấn vào container của toast
         */
        void onClickToast();
    }

    private IClickToastTync clickListener;

    public MomoSuccessToast(Context context, String message) {
        super(context);
        // Assigned before buildMomoView because that method reads this field instead of taking the
        // text as an argument.
        this.message = message;
        buildMomoView(context);
    }

    private void buildMomoView(Context context) {
        try {
            // Khởi tạo view popup
            LayoutInflater inflater = LayoutInflater.from(context);
            View rootView = inflater.inflate(R.layout.item_toast_momo_success, null);
            TextView textView = rootView.findViewById(R.id.tvName);
            // Plain text only; there is no HTML branch here.
            textView.setText(message);
            setView(rootView);
            if (MyApplication.getInstance().getApplicationContext().getResources().getBoolean(R.bool.isTab)) {
                setGravity(Gravity.TOP | Gravity.END, 0, context.getResources().getDimensionPixelSize(R.dimen.height_tab_layout));
            } else {
                setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, context.getResources().getDimensionPixelSize(R.dimen.height_tab_layout));
            }
            setDuration(Toast.LENGTH_LONG);
            // The lambda defers to onToastClicked, which also catches and logs anything the
            // listener throws.
            rootView.setOnClickListener(v -> onToastClicked(v));
            fixToastContext(getView(), new ToastContextWrapper(context, this));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Xử lý khi toast được nhấn vào
     * @param v
     */
    private void onToastClicked(View v) {
        try {
            // With no listener set, a tap does nothing.
            if (clickListener != null) {
                clickListener.onClickToast();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hàm fix lỗi toast tren android 7.1
     *
     * @param view
     * @param toastContext
     */
    private static void fixToastContext(@NonNull View view, @NonNull Context toastContext) {
        try {
            // Only API level 25 takes this path; a reflection failure is printed and the view
            // keeps its original context.
            if (Build.VERSION.SDK_INT == 25) {
                try {
                    Field mContextField = View.class.getDeclaredField("mContext");
                    mContextField.setAccessible(true);
                    mContextField.set(view, toastContext);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }
}
