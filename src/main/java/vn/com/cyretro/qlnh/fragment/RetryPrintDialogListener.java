/*
 * Handles the buttons of the retry dialog shown after a failed cashier-PC print. Positive resends
 * the pending details through the fragment with the same action type and result listener. Negative
 * reports the failure to that listener if one exists.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

class RetryPrintDialogListener implements OnClickDialogListener {
    final PrintOrderViaCashierListener printOrderListener;

    @Override
    public void clickButtonPositive(int index) {
        final PrintOrderViaCashierListener printOrderViaCashierListener = this.printOrderListener;
        // This call has no try/catch, unlike the negative path, so an exception here reaches
        // whatever invoked the dialog button.
        printOrderViaCashierListener.fragment.sendKitchenOrderWithProgress(printOrderViaCashierListener.saveActionType, this.printOrderListener.pendingDetails, true, this.printOrderListener.resultListener);
    }

    @Override
    public void clickButtonNegative(int index) {
        try {
            // A null listener makes the negative button do nothing.
            if (this.printOrderListener.resultListener != null) {
                this.printOrderListener.resultListener.onPrintFailed();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    RetryPrintDialogListener(PrintOrderViaCashierListener printOrderViaCashierListener) {
        this.printOrderListener = printOrderViaCashierListener;
    }
}
