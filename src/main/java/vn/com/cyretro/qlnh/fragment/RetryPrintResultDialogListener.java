/*
 * Answers a retry dialog for printing an order. The positive button calls the fragment's
 * printAndSendOrder again with the bar and printDetails kept in the given PrintResultListener, and
 * only logs any exception. The negative button does nothing.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

class RetryPrintResultDialogListener implements OnClickDialogListener {
    final PrintResultListener printResultListener;

    @Override
    public void clickButtonPositive(int enumOrderState) {
        try {
            this.printResultListener.fragment.printAndSendOrder(this.printResultListener.bar, this.printResultListener.printDetails);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void clickButtonNegative(int typeOfCancelOrder) {
    }

    RetryPrintResultDialogListener(final PrintResultListener printResultListener) {
        this.printResultListener = printResultListener;
    }
}
