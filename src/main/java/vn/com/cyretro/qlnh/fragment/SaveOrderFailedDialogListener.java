/*
 * Handles the buttons of the dialog shown when saving an order fails. Confirming reruns
 * prepareAndSaveOrder with the same details and callback, and cancelling reports failure to that
 * callback.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

class SaveOrderFailedDialogListener implements OnClickDialogListener {
    final SaveOrderCallback saveOrderCallback;

    SaveOrderFailedDialogListener(SaveOrderCallback saveOrderCallback) {
        this.saveOrderCallback = saveOrderCallback;
    }

    @Override
    public void clickButtonPositive(int i) {
        try {
            saveOrderCallback.fragment.prepareAndSaveOrder(saveOrderCallback.orderDetails, saveOrderCallback.callback);
        } catch (Exception ex) {
            // An exception while retrying is only logged; the callback is not told.
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void clickButtonNegative(int i) {
        // Cancelling is the only path here that calls onFaild.
        saveOrderCallback.callback.onFaild();
    }
}
