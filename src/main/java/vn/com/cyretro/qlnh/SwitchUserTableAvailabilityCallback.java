/*
 * Continues the switch-user save after the fragment's table check and acts only on a true
 * response, with no people-count check. With mobile saving permitted, it saves with a
 * SwitchUserSaveOrderCallback that dismisses and switches on success. Otherwise it validates the
 * order and, if it is valid, dismisses the picker and switches without saving.
 */
package vn.com.cyretro.qlnh;

import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.fragment.AddOrderFragment;

/**
 * Nội tại Callback khi kiểm tra tồn tại bàn hàng đã được lựa chọn
 */
class SwitchUserTableAvailabilityCallback implements AddOrderFragment.ICheckTableAvailable {
    final SwitchUserSelectTableListener selectTableListener;

    SwitchUserTableAvailabilityCallback(SwitchUserSelectTableListener switchUserSelectTableListener) {
        selectTableListener = switchUserSelectTableListener;
    }

    @Override
    public void onCheckDuplicateTableResponse(boolean isDuplicate) {
        // On false, or when validation fails, the picker remains and no switch happens.
        if (isDuplicate) {
            if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                selectTableListener.saveOrderListener.fragment.saveOrder6(new SwitchUserSaveOrderCallback(this));
            } else {
                if (selectTableListener.saveOrderListener.fragment.validateOrder()) {
                    selectTableListener.dialog.dismiss();
                    selectTableListener.saveOrderListener.activity.handleSwitchUserDialog(selectTableListener.saveOrderListener.type, selectTableListener.saveOrderListener.loginDialog);
                }
            }
        }
    }

}
