/*
 * Once an order save succeeds, this closes the table picker and hands control to the activity's
 * switch-user handling, reaching both through the chain of listeners that led here.
 */
package vn.com.cyretro.qlnh;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.listener.ISaveOrder;

class AltSaveOrderListener implements ISaveOrder {
    @Override
    public void onSaveOrderSuccess() {
        // Both steps share one try, so if dismissing throws, the error is logged and the user is
        // not switched.
        try {
            tableAvailabilityListener.tableSelectListener.dialog.dismiss();
            tableAvailabilityListener.tableSelectListener.confirmListener.mainActivity.handleSwitchUserDialog(tableAvailabilityListener.tableSelectListener.confirmListener.userType, tableAvailabilityListener.tableSelectListener.confirmListener.loginDialog);


        } catch (Exception ex) {
            CommonUtils.logException(ex);

        }
    }

    final AltTableAvailabilityListener tableAvailabilityListener;

    AltSaveOrderListener(AltTableAvailabilityListener tableAvailabilityListener) {
        this.tableAvailabilityListener = tableAvailabilityListener;
    }
}
