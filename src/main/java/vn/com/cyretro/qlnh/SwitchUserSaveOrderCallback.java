/*
 * Save-success callback handed to saveOrder6 by SwitchUserTableAvailabilityCallback; on success it
 * dismisses the table picker and resumes the user switch with the type and login dialog that
 * SwitchUserSaveOrderListener holds.
 */
package vn.com.cyretro.qlnh;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.listener.ISaveOrder;

/**
 * Nội tại Callback khi lưu order thành công
 */
class SwitchUserSaveOrderCallback implements ISaveOrder {
    final SwitchUserTableAvailabilityCallback tableCallback;

    SwitchUserSaveOrderCallback(SwitchUserTableAvailabilityCallback switchUserTableAvailabilityCallback) {
        tableCallback = switchUserTableAvailabilityCallback;
    }

    @Override
    public void onSaveOrderSuccess() {
        try {
            // Dismissal comes first; if any step throws, the switch is skipped and the exception
            // is only logged.
            tableCallback.selectTableListener.dialog.dismiss();
            tableCallback.selectTableListener.saveOrderListener.activity.handleSwitchUserDialog(tableCallback.selectTableListener.saveOrderListener.type, tableCallback.selectTableListener.saveOrderListener.loginDialog);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

}
