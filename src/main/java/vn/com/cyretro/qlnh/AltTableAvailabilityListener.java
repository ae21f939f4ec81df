/*
 * Receives the result of the duplicate-table check made after a table is picked. With the mobile
 * save permission it saves the order and leaves closing and switching to the save callback.
 * Otherwise it validates the order and, if it is valid, closes the picker and switches user
 * directly.
 */
package vn.com.cyretro.qlnh;

import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.fragment.AddOrderFragment;

class AltTableAvailabilityListener implements AddOrderFragment.ICheckTableAvailable {
    @Override
    public void onCheckDuplicateTableResponse(boolean success) {
        // A failed check or a failed validation does nothing, so the picker stays open and no
        // switch follows.
        if (success) {
            if (PermissionManager.getInstance().isMobileOrderSaveAllowed()){
                tableSelectListener.confirmListener.fragment.saveOrder6(new AltSaveOrderListener(AltTableAvailabilityListener.this));
            } else if (tableSelectListener.confirmListener.fragment.validateOrder()){
                tableSelectListener.dialog.dismiss();
                tableSelectListener.confirmListener.mainActivity.handleSwitchUserDialog(tableSelectListener.confirmListener.userType, tableSelectListener.confirmListener.loginDialog);
            }

        }
    }

    final AltTableSelectListener tableSelectListener;

    AltTableAvailabilityListener(AltTableSelectListener tableSelectListener) {
        this.tableSelectListener = tableSelectListener;
    }
}
