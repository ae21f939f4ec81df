/*
 * Success callback that OrderNotificationTableAvailabilityCallback passes to saveOrder6; on
 * success it walks back through the table callback, select-table listener and dialog listener to
 * open payment for the notification's object ID.
 */
package vn.com.cyretro.qlnh;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.listener.ISaveOrder;

/**
 * Nội tại Callback khi lưu order thành công
 */
class OrderNotificationSaveOrderCallback implements ISaveOrder {
    final OrderNotificationTableAvailabilityCallback tableCallback;

    OrderNotificationSaveOrderCallback(OrderNotificationTableAvailabilityCallback orderNotificationTableAvailabilityCallback) {
        tableCallback = orderNotificationTableAvailabilityCallback;
    }

    @Override
    public void onSaveOrderSuccess() {
        // Any exception from the field chain or openPayment is logged and not rethrown.
        try {
            tableCallback.selectTableListener.listener.activity.openPayment(tableCallback.selectTableListener.listener.notification.getObjectID());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

}
