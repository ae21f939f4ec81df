/*
 * Routes one change notification to the main activity or to EventBus subscribers. run reads the
 * response's event type and provider code, calls the matching activity handler for delivery,
 * self-booking, online-order and provider-order events, and posts a feedback or payment event
 * carrying the response data for the rest. It is a Runnable, so the caller decides which thread it
 * runs on.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.OnlineOrderNotificationType;
import vn.com.cyretro.qlnh.event.OnEventFeedBackManager;
import vn.com.cyretro.qlnh.event.OnEventPaymentMoMo;
import vn.com.cyretro.qlnh.event.OnEventPaymentTCB;
import vn.com.cyretro.qlnh.event.OnEventPaymentVTB;
import vn.com.cyretro.qlnh.sync.entites.ChangedTablesResponse;

class ChangedTablesDispatcher implements Runnable {

    final MobileTabMainActivity activity;
    final ChangedTablesResponse response;

    ChangedTablesDispatcher(MobileTabMainActivity activity, ChangedTablesResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void run() {
        try {
            // This is a separate if, not part of the chain below, so a delivery event still goes
            // on to the provider-code checks.
            if (response.getEventType() == OnlineOrderNotificationType.HAS_NEW_BOOKING_DELIVERY.getType()) {
                this.activity.handleNewBookingDelivery(response);
            }
            if (response.getEventType() == OnlineOrderNotificationType.HAS_NEW_SELF_BOOKING.getType() ||
                    response.getEventType() == OnlineOrderNotificationType.HAS_NEW_SELF_BOOKING_FOREIGN.getType()) {
                this.activity.handleSelfBooking(response);
            } else if (response.getEventType() == OnlineOrderNotificationType.HAS_NEW_ORDER_ONLINE.getType() ||
                    response.getEventType() == OnlineOrderNotificationType.HAS_CANCEL_ORDER_ONLINE.getType()) {
                this.activity.handleNewOrderOnline(response);
            } else if (TextUtils.equals(response.getProviderCode(), "Grab")) {
                this.activity.handleGrabOrderNotification(response);
            } else if (response.getEventType() == OnlineOrderNotificationType.MANAGER_PUSH_FEEDBACK.getType()) {
                EventBus.getDefault().post(new OnEventFeedBackManager(response.getData()));
            } else if (response.getProviderCode().equalsIgnoreCase("MoMo")) {
                EventBus.getDefault().post(new OnEventPaymentMoMo(response.getData()));
            } else if (response.getProviderCode().equalsIgnoreCase("TECHCOMBANKVIETQR")) {
                EventBus.getDefault().post(new OnEventPaymentTCB(response.getData()));
            } else if (response.getProviderCode().equalsIgnoreCase("VIETINBANK")) {
                EventBus.getDefault().post(new OnEventPaymentVTB(response.getData()));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
