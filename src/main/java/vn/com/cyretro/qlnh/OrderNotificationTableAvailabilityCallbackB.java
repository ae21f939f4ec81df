/*
 * Continues the notification save after the fragment's table check and acts only on a true
 * response. It dismisses the picker and requires the people-count check to pass. With mobile
 * saving permitted, it saves with an OrderNotificationSaveOrderCallbackB that opens payment on
 * success; otherwise it validates and opens payment directly, without saving.
 */
package vn.com.cyretro.qlnh;

import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.fragment.AddOrderFragment;

/**
 * Nội tại Callback khi kiểm tra tồn tại bàn hàng đã được lựa chọn
 */
class OrderNotificationTableAvailabilityCallbackB implements AddOrderFragment.ICheckTableAvailable {
    final OrderNotificationSelectTableListenerB selectTableListener;

    OrderNotificationTableAvailabilityCallbackB(OrderNotificationSelectTableListenerB orderNotificationSelectTableListener) {
        selectTableListener = orderNotificationSelectTableListener;
    }

    @Override
    public void onCheckDuplicateTableResponse(boolean isDuplicate) {
        // On false the picker remains and nothing is saved or opened.
        if (isDuplicate) {
            selectTableListener.dialog.dismiss();
            if (selectTableListener.listener.fragment.checkNumberOfPeople()) {
                if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                    selectTableListener.listener.fragment.saveOrder6(new OrderNotificationSaveOrderCallbackB(this));
                } else {
                    if (selectTableListener.listener.fragment.validateOrder()) {
                        selectTableListener.listener.activity.openPayment(selectTableListener.listener.notification.getObjectID());
                    }
                }
            }
        }
    }

}
