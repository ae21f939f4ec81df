/*
 * Builds a long-duration toast from the item_toast_tcb_success layout showing the given message,
 * placed at the top and offset by the tab layout height. It sits at the end on tablets (the isTab
 * flag) and spans the full width otherwise. The message is stored before setupView runs because
 * setupView reads it. Any exception during setup is logged, leaving only the settings applied up
 * to that point. On API 25 the view's context is swapped for a ToastContextWrapper tied to this
 * toast, which cancels the toast if adding its window fails with BadTokenException.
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
 * Toast custom khi thanh toán qua Techcombank thành công; placed like VTBSuccessToast.
 */
public class TCBSuccessToast extends Toast {
    private final String message;

    public TCBSuccessToast(Context context, String msg) {
        super(context);
        this.message = msg;
        setupView(context);
    }

    private void setupView(Context context) {
        try {
            View toastView = LayoutInflater.from(context).inflate(R.layout.item_toast_tcb_success, null);
            TextView tvName = toastView.findViewById(R.id.tvName);
            tvName.setText(message);
            setView(toastView);
            if (MyApplication.getInstance().getApplicationContext().getResources().getBoolean(R.bool.isTab)) {
                setGravity(Gravity.END | Gravity.TOP, 0, context.getResources().getDimensionPixelSize(R.dimen.height_tab_layout));
            } else {
                setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, context.getResources().getDimensionPixelSize(R.dimen.height_tab_layout));
            }
            setDuration(Toast.LENGTH_LONG);
            // getView returns the view set just above. The wrapper holds this toast so it can
            // cancel it.
            patchViewContext(getView(), new ToastContextWrapper(context, this));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private static void patchViewContext(@NonNull final View view, @NonNull final Context context) {
        // Only on API 25 the view's context is replaced with the wrapper by reflection.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
            return;
        }
        // If reflection fails, the error is only printed and the view keeps its inflated context.
        try {
            Field mContextField = View.class.getDeclaredField("mContext");
            mContextField.setAccessible(true);
            mContextField.set(view, context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        // Records the show time in GMT milliseconds on AppController before displaying.
        AppController.lastUpdateTime = DateUtils2.getGmtCalendar().getTimeInMillis();
        super.show();
    }
}
