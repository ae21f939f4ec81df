/*
 * Success callback that NotificationTableAvailabilityCallback passes to saveOrder6; on success it
 * walks back through the table callback, select-table listener and dialog listener to open payment
 * for the notification's object ID.
 */
package vn.com.cyretro.qlnh;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.listener.ISaveOrder;

/**
 * Nội tại Callback khi lưu order thành công
 */
class NotificationSaveOrderCallback implements ISaveOrder {
    final NotificationTableAvailabilityCallback tableCallback;

    NotificationSaveOrderCallback(NotificationTableAvailabilityCallback notificationTableAvailabilityCallback) {
        tableCallback = notificationTableAvailabilityCallback;
    }

    @Override
    public void onSaveOrderSuccess() {
        // An exception anywhere along the chain is logged and not rethrown.
        try {
            tableCallback.selectTableListener.listener.activity.openPayment(tableCallback.selectTableListener.listener.notification.getObjectID());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

}
