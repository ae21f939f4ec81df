/*
 * Receives the fragment's table-check result for the notification flow and acts only on true. It
 * then closes the picker and checks the people count. If mobile saving is permitted it saves with
 * a NotificationSaveOrderCallback that opens payment on success; otherwise it validates and opens
 * payment without saving.
 */
package vn.com.cyretro.qlnh;

import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.fragment.AddOrderFragment;

/**
 * Nội tại Callback khi kiểm tra tồn tại bàn hàng đã được lựa chọn
 */
class NotificationTableAvailabilityCallback implements AddOrderFragment.ICheckTableAvailable {
    final NotificationSelectTableListener selectTableListener;

    NotificationTableAvailabilityCallback(NotificationSelectTableListener notificationSelectTableListener) {
        selectTableListener = notificationSelectTableListener;
    }

    @Override
    public void onCheckDuplicateTableResponse(boolean isDuplicate) {
        // On false the picker is not dismissed and nothing else happens.
        if (isDuplicate) {
            selectTableListener.dialog.dismiss();
            if (selectTableListener.listener.fragment.checkNumberOfPeople()) {
                if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                    selectTableListener.listener.fragment.saveOrder6(new NotificationSaveOrderCallback(this));
                } else {
                    if (selectTableListener.listener.fragment.validateOrder()) {
                        selectTableListener.listener.activity.openPayment(selectTableListener.listener.notification.getObjectID());
                    }
                }
            }
        }
    }

}
