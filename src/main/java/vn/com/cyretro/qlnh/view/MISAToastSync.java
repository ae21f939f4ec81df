/*
 * Builds a tappable toast for sync messages, with the text read as plain text or as HTML. The
 * constructor stores the HTML flag before building, so buildSyncView sees it. The view is placed
 * at the top, offset by the tab-layout height: at the end edge on tablets, full width on phones.
 * Duration is long and taps go to the listener. Each show records the current GMT time in
 * AppController.lastUpdateTime before displaying, and on API level 25 the view's context is
 * swapped by reflection.
 */
package vn.com.cyretro.qlnh.view;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.Log;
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

public class MISAToastSync extends Toast {
    private String message = "";
    private boolean isHtml = false;

    @Override
    public void show() {
        // Written before super.show, once per call, as milliseconds since the epoch.
        AppController.lastUpdateTime = DateUtils2.getGmtCalendar().getTimeInMillis();
        super.show();
    }

    public interface IClickToastTync {
        void onClickToast(MISAToastSync toast);
    }

    private IClickToastTync clickListener;

    public MISAToastSync(Context context, String message, boolean isHtml) {
        super(context);
        // Must be assigned before buildSyncView, which reads it to decide whether the message is
        // parsed as HTML.
        this.isHtml = isHtml;
        buildSyncView(context, message);
    }

    private void buildSyncView(Context context, String message) {
        try {
            Log.e("error sync", "toast error sync");
            // Khởi tạo view popup
            LayoutInflater inflater = LayoutInflater.from(context);
            View rootView = inflater.inflate(R.layout.item_toast_sync_error, null);
            TextView textView = rootView.findViewById(R.id.tvName);
            if (isHtml) {
                // Html.fromHtml turns markup such as bold tags into styled text; with isHtml false
                // the string is shown as given.
                textView.setText(Html.fromHtml(message));
            }else{
                textView.setText(message);
            }
            setView(rootView);
            if (MyApplication.getInstance().getApplicationContext().getResources().getBoolean(R.bool.isTab)) {
                setGravity(Gravity.TOP | Gravity.END, 0, context.getResources().getDimensionPixelSize(R.dimen.height_tab_layout));
            } else {
                setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, context.getResources().getDimensionPixelSize(R.dimen.height_tab_layout));
            }
            setDuration(Toast.LENGTH_LONG);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A tap does nothing until a listener is set; the toast itself is passed
                        // so the handler can act on it, for example cancel it.
                        if (clickListener != null) {
                            clickListener.onClickToast(MISAToastSync.this);
                        }
                    }catch (Exception e){
                        CommonUtils.logException(e);
                    }
                }
            });
            // Same API-25 context swap as the other toasts; a failure there is printed without
            // stopping the toast.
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
            if (Build.VERSION.SDK_INT == 25) {
                try {
                    Field mContextField = View.class.getDeclaredField("mContext");
                    mContextField.setAccessible(true);
                    // Writes the wrapper into View's private context field, reached through
                    // setAccessible because there is no public setter.
                    mContextField.set(view, toastContext);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }catch (Exception e){
            CommonUtils.logException(e);
        }

    }
    public void setClickListener(IClickToastTync listener) {
        this.clickListener = listener;
    }
}
