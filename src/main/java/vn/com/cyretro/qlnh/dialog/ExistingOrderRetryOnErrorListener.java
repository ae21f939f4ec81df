/*
 * Handles the prompt shown when the new-table save returns an error type: Retry shows progress and
 * resends saveOrdersWithTables with the callback's stored data, while Cancel closes the whole
 * exchange dialog.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

class ExistingOrderRetryOnErrorListener implements OnClickDialogListener {
    final ExistingOrderSaveCallback callback;

    ExistingOrderRetryOnErrorListener(ExistingOrderSaveCallback callback) {
        this.callback = callback;
    }

    @Override
    public void clickButtonPositive(int id) {
        callback.dialog.showProgress();
        callback.dialog.saveOrdersWithTables(callback.orderDataList, callback.sourceData, callback.targetData, callback.tableReferences, callback.order, callback.originalDetails, callback.newDetails);
    }

    @Override
    public void clickButtonNegative(int id) {
        try {
            callback.dialog.dismiss();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
