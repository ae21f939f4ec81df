package vn.com.cyretro.qlnh;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.listener.ISaveOrder;

/**
 * Nội tại Callback khi lưu order thành công
 */
class SwitchUserOrderSaveSuccessCallback implements ISaveOrder {
    /**
     * Reaches the dialog and switch parameters through selectTableListener.confirmListener.
     */
    final TableAvailabilityListener tableListener;

    SwitchUserOrderSaveSuccessCallback(TableAvailabilityListener tableAvailabilityListener) {
        tableListener = tableAvailabilityListener;
    }

    /**
     * Dismisses the table dialog and then switches user, only after the save succeeds; failures
     * are logged.
     */
    @Override
    public void onSaveOrderSuccess() {
        try {
            tableListener.selectTableListener.dialog.dismiss();
            tableListener.selectTableListener.confirmListener.activity.handleSwitchUserDialog(tableListener.selectTableListener.confirmListener.type, tableListener.selectTableListener.confirmListener.loginDialog);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

}
