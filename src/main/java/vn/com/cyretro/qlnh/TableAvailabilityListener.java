/*
 * Acts on the duplicate-table check that follows a table pick. If the mobile save permission is
 * granted, it saves the order and hands itself to the save callback, which finishes the flow.
 * Otherwise a valid order closes the picker and switches user at once.
 */
package vn.com.cyretro.qlnh;

import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.fragment.AddOrderFragment;

class TableAvailabilityListener implements AddOrderFragment.ICheckTableAvailable {
    @Override
    public void onCheckDuplicateTableResponse(boolean success) {
        // A false result, or an order that fails validation, leaves the picker open with no save
        // and no switch.
        if (success) {
            if (PermissionManager.getInstance().isMobileOrderSaveAllowed()){
                tableSelectListener.confirmListener.fragment.saveOrder6(new SwitchUserOrderSaveSuccessCallback(TableAvailabilityListener.this));
            } else if (tableSelectListener.confirmListener.fragment.validateOrder()){
                tableSelectListener.dialog.dismiss();
                tableSelectListener.confirmListener.mainActivity.handleSwitchUserDialog(tableSelectListener.confirmListener.userType, tableSelectListener.confirmListener.loginDialog);
            }

        }
    }

    final TableSelectListener tableSelectListener;

    TableAvailabilityListener(TableSelectListener tableSelectListener) {
        this.tableSelectListener = tableSelectListener;
    }
}
