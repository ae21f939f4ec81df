/*
 * Dispatches one server change notification like ChangedTablesEventPoster, but adds a branch that
 * passes Grab responses to the activity's Grab order handler. Branches are tested in order and
 * only the first match runs: booking delivery, then online order new or cancel, then provider
 * Grab, then manager feedback, then the three payment providers posted on the default EventBus.
 * Exceptions are logged and the event is dropped.
 */
package vn.com.cyretro.qlnh.quickservice;

import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.OnlineOrderNotificationType;
import vn.com.cyretro.qlnh.event.OnEventFeedBackManager;
import vn.com.cyretro.qlnh.event.OnEventPaymentMoMo;
import vn.com.cyretro.qlnh.event.OnEventPaymentTCB;
import vn.com.cyretro.qlnh.event.OnEventPaymentVTB;
import vn.com.cyretro.qlnh.sync.entites.ChangedTablesResponse;

class ChangedTablesGrabEventPoster implements Runnable {
    final QSAddOrderActivity activity;
    final ChangedTablesResponse response;

    @Override
    public void run() {
        try {
            if (response.getEventType() == OnlineOrderNotificationType.HAS_NEW_BOOKING_DELIVERY.getType()) {
                activity.onBookingDeliveryNotification(response);
            } else {
                if (response.getEventType() == OnlineOrderNotificationType.HAS_NEW_ORDER_ONLINE.getType() || response.getEventType() == OnlineOrderNotificationType.HAS_CANCEL_ORDER_ONLINE.getType()) {
                    //nhận thông báo order online
                    activity.onOrderOnlineNotification(response);
                } else if (TextUtils.equals(response.getProviderCode(), "Grab")) {
                    activity.onGrabOrderNotification(response);
                } else if (response.getEventType() == OnlineOrderNotificationType.MANAGER_PUSH_FEEDBACK.getType()) {
                    EventBus.getDefault().post(new OnEventFeedBackManager(response.getData()));
                } else if (response.getProviderCode().equalsIgnoreCase("MoMo")) {
                    EventBus.getDefault().post(new OnEventPaymentMoMo(response.getData()));
                } else if (response.getProviderCode().equalsIgnoreCase("TECHCOMBANKVIETQR")) {
                    EventBus.getDefault().post(new OnEventPaymentTCB(response.getData()));
                } else if (response.getProviderCode().equalsIgnoreCase("VIETINBANK")) {
                    EventBus.getDefault().post(new OnEventPaymentVTB(response.getData()));
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    ChangedTablesGrabEventPoster(QSAddOrderActivity activity, ChangedTablesResponse response) {
        this.activity = activity;
        this.response = response;
    }
}
