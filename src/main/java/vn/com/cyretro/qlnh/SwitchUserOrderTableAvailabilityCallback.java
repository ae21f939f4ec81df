/*
 * Continues the switch-user save after the fragment's table check and acts only on a true
 * response, with no people-count check. With mobile saving permitted, it saves with a
 * SwitchUserOrderSaveCallback that dismisses the picker and switches on success. Otherwise it
 * validates the order and, if it is valid, dismisses the picker and switches without saving.
 */
package vn.com.cyretro.qlnh;

import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.fragment.AddOrderFragment;

/**
 * Nội tại Callback khi kiểm tra tồn tại bàn hàng đã được lựa chọn
 */
class SwitchUserOrderTableAvailabilityCallback implements AddOrderFragment.ICheckTableAvailable {
    final SwitchUserOrderSelectTableListener selectTableListener;

    SwitchUserOrderTableAvailabilityCallback(SwitchUserOrderSelectTableListener switchUserOrderSelectTableListener) {
        selectTableListener = switchUserOrderSelectTableListener;
    }

    @Override
    public void onCheckDuplicateTableResponse(boolean isDuplicate) {
        // On false, or when validation fails, the picker stays shown and the switch does not
        // happen.
        if (isDuplicate) {
            if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                selectTableListener.saveOrderListener.fragment.saveOrder6(new SwitchUserOrderSaveCallback(this));
            } else {
                if (selectTableListener.saveOrderListener.fragment.validateOrder()) {
                    selectTableListener.dialog.dismiss();
                    selectTableListener.saveOrderListener.activity.handleSwitchUserDialog(selectTableListener.saveOrderListener.type, selectTableListener.saveOrderListener.loginDialog);
                }
            }
        }
    }

}
