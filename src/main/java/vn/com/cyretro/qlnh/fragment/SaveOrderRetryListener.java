/*
 * Handles the buttons of the dialog shown when a save fails with an error type. Confirming reruns
 * prepareAndSaveOrder with the same details and callback, and cancelling reports failure to that
 * callback.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

class SaveOrderRetryListener implements OnClickDialogListener {
    final SaveOrderCallback saveOrderCallback;

    SaveOrderRetryListener(SaveOrderCallback saveOrderCallback) {
        this.saveOrderCallback = saveOrderCallback;
    }

    @Override
    public void clickButtonPositive(int i) {
        try {
            saveOrderCallback.fragment.prepareAndSaveOrder(saveOrderCallback.orderDetails, saveOrderCallback.callback);
        } catch (Exception ex) {
            // An exception while retrying is only logged, so the callback receives neither result.
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void clickButtonNegative(int i) {
        // Reports failure to the same callback that the retry would have used.
        saveOrderCallback.callback.onFaild();
    }
}
