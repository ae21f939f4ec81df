/*
 * Save-success callback that dismisses a table picker and then resumes the user switch, reaching
 * the dialog, activity, switch type and login dialog through the given listener.
 */
package vn.com.cyretro.qlnh;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.listener.ISaveOrder;

/**
 * Nội tại Callback khi lưu order thành công
 */
class SwitchUserOrderSaveSuccessCallback implements ISaveOrder {
    /**
     * Reaches the dialog and switch parameters through tableSelectListener.confirmListener.
     */
    final TableAvailabilityListener tableListener;

    SwitchUserOrderSaveSuccessCallback(TableAvailabilityListener tableAvailabilityListener) {
        tableListener = tableAvailabilityListener;
    }

    @Override
    public void onSaveOrderSuccess() {
        try {
            // Dismissal precedes the switch; an exception at any step is logged and the switch is
            // then skipped.
            tableListener.tableSelectListener.dialog.dismiss();
            tableListener.tableSelectListener.confirmListener.mainActivity.handleSwitchUserDialog(tableListener.tableSelectListener.confirmListener.userType, tableListener.tableSelectListener.confirmListener.loginDialog);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

}
