/*
 * Builds a styled toast from a custom layout. Each constructor records the message type, then
 * showToast inflates the view, sets the text, picks the info or warning background, places the
 * toast near the top of the screen and sets a short duration. The constructors only configure the
 * toast; nothing here calls show. On API 25 the view's context is replaced by reflection with a
 * wrapper around the caller's context and this toast.
 */
package vn.com.cyretro.qlnh.view;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;

/**
 * Toast thông báo của ứng dụng
 */
public class MessageDialog2 extends Toast {

    /**
     * Read by showToast to choose the background: WARNING gets the warning drawable, and anything
     * else, including null, gets the info one.
     */
    private MessageType type;

    public MessageDialog2(Context context, String content) {
        super(context);
        type = MessageType.INFO;
        showToast(context, content, 0);
    }

    public MessageDialog2(Context context, String content, MessageType type) {
        super(context);
        // Assigned before showToast runs because the background choice reads it.
        this.type = type;
        showToast(context, content, 0);
    }

    public MessageDialog2(Context context, String content, int yOffset) {
        super(context);
        // type is left null here, so this toast always gets the info background.
        showToast(context, content, yOffset);
    }

    private void showToast(Context context, String content, int yOffset) {
        try {
            // layout của Toast
            LayoutInflater inflater = LayoutInflater.from(context);
            int y = (int) context.getResources().getDimension(R.dimen.toast_margin_top);
            View layout = inflater.inflate(R.layout.custom_toast_info, null);
            LinearLayout lnRoot = layout.findViewById(R.id.lnRoot);
            TextView txtMessage = layout.findViewById(R.id.cus_toast_info_txtMessage);
            txtMessage.setText(content);
            if (this.type == MessageType.WARNING) {
                lnRoot.setBackgroundResource(R.drawable.bg_toast_warrning);
            } else {
                lnRoot.setBackgroundResource(R.drawable.bg_toast_info);
            }

            setView(layout);

            // The offset from the top is the toast_margin_top dimension plus yOffset; with a 40 px
            // margin and a yOffset of 30, the toast sits 70 px down.
            setGravity(Gravity.TOP, 0, y + yOffset);
            setDuration(Toast.LENGTH_SHORT);

            injectContext(getView(), new ToastContextWrapper(context, this));
        } catch (Exception e) {
            // Failures while inflating or styling are logged, not thrown, and can leave the toast
            // only partly configured.
            CommonUtils.logException(e);
        }

    }


    /**
     * On API level 25, replaces the toast view's context via reflection
     * @param view Your toast view
     * @param context Context to set on the view
     */
    private static void injectContext(@NonNull final View view, @NonNull final Context context){
        try {
            // Runs only on API 25 (N_MR1); on every other version the view keeps the context it
            // was inflated with.
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1){
                try {
                    Field mContextField = View.class.getDeclaredField("mContext");
                    mContextField.setAccessible(true);
                    mContextField.set(view, context);
                }catch (Throwable ignored) {
                    ignored.printStackTrace();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Loại của Toast
     */
    public enum MessageType {
        INFO,
        WARNING
    }
}
