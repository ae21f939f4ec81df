/*
 * Attached to plain failures of the existing-order save: Retry shows progress and resends the
 * identical saveOrdersForExchange request from the callback, and Cancel dismisses the exchange
 * dialog.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

class NewOrderRetryOnFailureListener implements OnClickDialogListener {
    final NewOrderSaveCallback callback;

    NewOrderRetryOnFailureListener(NewOrderSaveCallback callback) {
        this.callback = callback;
    }

    @Override
    public void clickButtonNegative(int id) {
        try {
            callback.dialog.dismiss();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void clickButtonPositive(int id) {
        callback.dialog.showProgress();
        callback.dialog.saveOrdersForExchange(callback.orderDataList, callback.sourceData, callback.targetData, callback.order, callback.originalDetails, callback.newDetails);
    }
}
