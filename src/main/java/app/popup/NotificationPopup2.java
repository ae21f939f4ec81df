/*
 * Shows a notification as a popup dropped below an anchor view, with its title and an icon chosen
 * from its type, and closes it on its own five seconds after each show. The constructor inflates
 * the layout, binds the notification and builds the window in that order. show queues a delayed
 * message to a handler that holds the popup only weakly and dismisses it when the message arrives.
 */
package app.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import java.lang.ref.WeakReference;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.NotificationType;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.NotificationBase;

public class NotificationPopup2 {
    // Dismisses the popup when the delayed message arrives; keeps only a weak reference to it
    private static class DismissHandler extends Handler {
        /**
         * A weak reference lets a queued dismiss message outlive the popup without keeping it
         * alive; once the popup is gone, the message does nothing.
         */
        private final WeakReference<NotificationPopup2> popupRef;

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            try {
                if (this.popupRef == null) {
                    return;
                }
                if (this.popupRef.get() == null) {
                    return;
                }
                // Failures here, such as a popup whose window was never built, are only logged.
                this.popupRef.get().dismiss();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        private DismissHandler(WeakReference<NotificationPopup2> popupRef) {
            this.popupRef = popupRef;
        }
    }

    public NotificationPopup2(Context context, View anchorView, NotificationBase notificationBase) {
        this.context = context;
        this.anchorView = anchorView;
        try {
            // The handler binds to the calling thread's Looper, so this must run on a thread that
            // has one; any failure in these steps is logged and leaves the later fields null.
            this.dismissHandler = new NotificationPopup2.DismissHandler(new WeakReference<>(this));
            this.contentView = this.inflateView();
            if (this.contentView != null) {
                // Binding must follow inflation, which sets the title and icon views; if inflation
                // yields no view, no window is built at all.
                this.bindNotification(notificationBase);
                this.createPopup(this.contentView);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    private void bindNotification(NotificationBase notificationBase) {
        this.titleView.setText(notificationBase.getTitle());
        // The two new-order types get the new-order icon, the two cancellation types get the
        // cancelled icon, and three further types get icons of their own; any other type keeps the
        // layout's default icon.
        if (notificationBase.getNotificationType() != NotificationType.BOOKING_DELIVERY.getValue() && notificationBase.getNotificationType() != NotificationType.ORDER_ONLINE_UN_CONFIRM.getValue()) {
            if (notificationBase.getNotificationType() == NotificationType.CANCEL_BOOKING_DELIVERY.getValue() || notificationBase.getNotificationType() == NotificationType.ORDER_ONLINE_CANCEL.getValue()) {
                this.iconView.setImageResource(R.drawable.ic_booking_delivery_cancelled);
            } else if (notificationBase.getNotificationType() == NotificationType.AHAMOVE_ORDER.getValue()) {
                this.iconView.setImageResource(R.drawable.ic_ahamove);
            } else if (notificationBase.getNotificationType() == NotificationType.GRAB_ORDER.getValue()) {
                this.iconView.setImageResource(R.drawable.ic_grab);
            } else if (notificationBase.getNotificationType() == NotificationType.SELF_BOOKING.getValue()) {
                this.iconView.setImageResource(R.drawable.ic_self_booking_notification);
            }
        } else {
            this.iconView.setImageResource(R.drawable.ic_booking_delivery_new);
        }
    }

    private void createPopup(View contentView) {
        this.popupWindow = new PopupWindow(this.context);
        this.popupWindow.setContentView(contentView);
        // -2 is the platform's WRAP_CONTENT, so the window takes the size of its content.
        this.popupWindow.setWidth(-2);
        this.popupWindow.setHeight(-2);
        // Being outside-touchable and focusable with a background set, the window closes when
        // touched outside.
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.bg_conner_shadow));
    }

    private View inflateView() {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        if (inflater != null) {
            // Inflating with no root drops the layout's own root layout params, so the window's
            // wrap-content size governs instead.
            View view = inflater.inflate(R.layout.view_popup_notification, null, false);
            this.titleView = (TextView) view.findViewById(R.id.tvTitle);
            this.iconView = (AppCompatImageView) view.findViewById(R.id.ivIcon);
            return view;
        } else {
            return null;
        }
    }

    public void setContentClickListener(View.OnClickListener listener) {
        if (this.contentView != null) {
            this.contentView.setOnClickListener(listener);
        }
    }

    public void show() {
        try {
            this.popupWindow.showAsDropDown(this.anchorView);
            if (this.dismissHandler != null) {
                // The message carries no data; its arrival alone triggers dismiss, 5000 ms after
                // the popup is shown.
                this.dismissHandler.sendMessageDelayed(new Message(), 5000L);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    public void dismiss() {
        this.popupWindow.dismiss();
    }

    public boolean isShowing() {
        return this.popupWindow != null && this.popupWindow.isShowing();
    }

    private PopupWindow popupWindow;
    private AppCompatImageView iconView;
    private TextView titleView;
    private View contentView;
    private DismissHandler dismissHandler;
    private final Context context;
    private final View anchorView;
}
