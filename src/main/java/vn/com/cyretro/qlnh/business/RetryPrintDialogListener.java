/*
 * Handles the retry dialog after a failed print: confirming resends the cancel to the kitchen with
 * the same activity, order and details, and declining does nothing.
 */
package vn.com.cyretro.qlnh.business;

import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

/**
 * Listen retry print dialog events.
 */
class RetryPrintDialogListener implements OnClickDialogListener {
    final PrintOrderCompleteListener completeListener;

    RetryPrintDialogListener(PrintOrderCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    @Override
    public void clickButtonNegative(int typeDialog) {
    }

    @Override
    public void clickButtonPositive(int typeDialog) {
        completeListener.orderCancelHelper.sendCancelToKitchen(completeListener.activity, completeListener.order, completeListener.details);
    }
}
