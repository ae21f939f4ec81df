/*
 * Handles the buttons of the retry dialog that PrintViaPcCallback shows after a print error,
 * reading everything it needs from that callback's fields. Declining reports onPrintFailed to the
 * callback's listener when there is one. Accepting asks the same controller to print the kitchen
 * order again with the original action type, detail list and listener.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.listener.IPrintOrderResultListener;

class PrintRetryDialogListener implements OnClickDialogListener {
    final PrintViaPcCallback callback;

    @Override
    public void clickButtonNegative(int buttonType) {
        try {
            IPrintOrderResultListener listener = this.callback.val$listener;
            if (listener != null) {
                listener.onPrintFailed();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    PrintRetryDialogListener(PrintViaPcCallback callback) {
        this.callback = callback;
    }

    @Override
    public void clickButtonPositive(int buttonType) {
        AddOrderFragmentMobile addOrderFragmentMobile = this.callback.val$controller;
        addOrderFragmentMobile.printKitchenOrder(this.callback.val$actionType, this.callback.val$detailList, this.callback.val$listener);
    }
}
