/*
 * Shows a long-duration toast built from a custom layout holding the given message, placed at the
 * top and offset down by the tab layout height. It sits at the end edge on tablets, as the isTab
 * resource reports, and spans the full width otherwise. show records the current GMT time in
 * AppController.lastUpdateTime before the toast appears. Taps on the toast view go to an
 * IClickToastTync listener when one is held.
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

public class VTBSuccessToast extends Toast {
    private final String message;
    private VTBSuccessToast.IClickToastTync clickListener;

    public VTBSuccessToast(Context context, String msg) {
        super(context);
        this.message = msg;
        setupView(context);
    }

    private void setupView(Context context) {
        try {
            View toastView = LayoutInflater.from(context).inflate(R.layout.item_toast_vtb_success, null);
            TextView tvName = toastView.findViewById(R.id.tvName);
            tvName.setText(message);
            setView(toastView);
            if (MyApplication.getInstance().getApplicationContext().getResources().getBoolean(R.bool.isTab)) {
                setGravity(Gravity.END | Gravity.TOP, 0, context.getResources().getDimensionPixelSize(R.dimen.height_tab_layout));
            } else {
                setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, context.getResources().getDimensionPixelSize(R.dimen.height_tab_layout));
            }
            setDuration(Toast.LENGTH_LONG);
            toastView.setOnClickListener(view -> onViewClicked(view));
            // Only on API 25, the toast view's context is replaced through reflection with a
            // ToastContextWrapper built for this toast. On other versions patchViewContext returns
            // at once.
            patchViewContext(getView(), new ToastContextWrapper(context, this));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Called on a tap on the toast view; with no listener held, the tap does nothing.
     */
    private void onViewClicked(View view) {
        try {
            if (this.clickListener != null) {
                this.clickListener.onClickToast();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private static void patchViewContext(@NonNull final View view, @NonNull final Context context) {
        try {
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
                return;
            }
            try {
                Field mContextField = View.class.getDeclaredField("mContext");
                mContextField.setAccessible(true);
                mContextField.set(view, context);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void show() {
        AppController.lastUpdateTime = DateUtils2.getGmtCalendar().getTimeInMillis();
        super.show();
    }

    public interface IClickToastTync {
        void onClickToast();
    }
}
