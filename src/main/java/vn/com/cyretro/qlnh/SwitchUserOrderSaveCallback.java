/*
 * Save-success callback handed to saveOrder6 by SwitchUserOrderTableAvailabilityCallback; on
 * success it dismisses the table picker and resumes the user switch with the type and login dialog
 * that SwitchUserOrderSaveListener holds.
 */
package vn.com.cyretro.qlnh;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.listener.ISaveOrder;

/**
 * Nội tại Callback khi lưu order thành công
 */
class SwitchUserOrderSaveCallback implements ISaveOrder {
    final SwitchUserOrderTableAvailabilityCallback tableCallback;

    SwitchUserOrderSaveCallback(SwitchUserOrderTableAvailabilityCallback switchUserOrderTableAvailabilityCallback) {
        tableCallback = switchUserOrderTableAvailabilityCallback;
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
