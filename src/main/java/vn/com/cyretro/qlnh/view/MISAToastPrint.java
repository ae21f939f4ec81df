/*
 * A toast whose custom view can be tapped; its constructor builds the whole view. It inflates a
 * layout, puts the message in it and places it at the top, offset down by the tab-layout height,
 * with a long duration. Tablets, per the isTab boolean resource, centre it horizontally; phones
 * stretch it across the width. A tap calls the listener set through setClickListener. On API level
 * 25 the view's context is replaced by reflection with a ToastContextWrapper.
 */
package vn.com.cyretro.qlnh.view;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;

/**
 * Toast có thể click được
 */
public class MISAToastPrint extends Toast {

    /**
     * Chooses HTML parsing over plain text when the message view is filled.
     */
    private boolean isHtml = false;

    public interface IClickToastPrint {
        void onClickToast(MISAToastPrint toast);
    }

    @Override
    public void show() {
        super.show();
    }

    private MISAToastPrint.IClickToastPrint clickListener;

    /**
     * Builds the whole view at construction; any failure is logged instead of thrown.
     */
    public MISAToastPrint(Context context, String message) {
        super(context);
        buildPrintView(context, message);
    }

    private void buildPrintView(Context context, String message) {
        try {
            // Khởi tạo view popup
            LayoutInflater inflater = LayoutInflater.from(context);
            View rootView = inflater.inflate(R.layout.item_toast_print_error, null);
            TextView textView = rootView.findViewById(R.id.tvName);
            if (isHtml) {
                textView.setText(Html.fromHtml(message));
            }else{
                textView.setText(message);
            }
            setView(rootView);
            if (MyApplication.getInstance().getApplicationContext().getResources().getBoolean(R.bool.isTab)) {
                setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, context.getResources().getDimensionPixelSize(R.dimen.height_tab_layout));
            } else {
                setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, context.getResources().getDimensionPixelSize(R.dimen.height_tab_layout));
            }
            setDuration(Toast.LENGTH_LONG);
            // The listener field is read at tap time, so setClickListener may be called after
            // construction or even after show.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (clickListener != null) {
                            clickListener.onClickToast(MISAToastPrint.this);
                        }
                    }catch (Exception e){
                        CommonUtils.logException(e);
                    }
                }
            });
            // getView returns the view set just above.
            fixToastContext(getView(), new ToastContextWrapper(context, this));
        }catch (Exception e){
            CommonUtils.logException(e);
        }

    }

    /**
     * Hàm fix lỗi toast tren android 7.1
     * @param view
     * @param toastContext
     */
    private static void fixToastContext(@NonNull View view, @NonNull Context toastContext) {
        try {
            // Only API level 25 takes this path; View has no public setter for its context, so the
            // private mContext field is written by reflection.
            if (Build.VERSION.SDK_INT == 25) {
                try {
                    Field mContextField = View.class.getDeclaredField("mContext");
                    mContextField.setAccessible(true);
                    mContextField.set(view, toastContext);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }catch (Exception e){
            CommonUtils.logException(e);
        }

    }

    /**
     * Set event click toast, activity implement để lắng nghe sự kiện
     * @param listener
     */
    public void setClickListener(MISAToastPrint.IClickToastPrint listener) {
        // Passing null stops taps from being forwarded.
        this.clickListener = listener;
    }
}
