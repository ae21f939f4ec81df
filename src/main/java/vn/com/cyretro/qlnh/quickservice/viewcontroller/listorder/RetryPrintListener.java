/*
 * Handles the user's choice in the retry dialog raised by PrintResultListener after a cashier PC
 * print error. Retry dismisses the dialog and calls payVoucherOnline again with the same card and
 * done listener. Skip dismisses the dialog and ends the flow. A thrown exception in either path
 * calls the done listener when present, so the flow does not hang.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.listorder;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;

class RetryPrintListener implements RetryPrintDialog.IDialogListener {
    @Override
    public void onRetryPrint(RetryPrintDialog retryPrintDialog) {
        try {
            retryPrintDialog.dismiss();
            this.printResultListener.takeMoneyDialog.payVoucherOnline(this.printResultListener.card, this.printResultListener.listener);
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (this.printResultListener.listener != null) {
                this.printResultListener.listener.onDone();
            }
        }
    }
    
    @Override
    public void onSkip(RetryPrintDialog retryPrintDialog) {
        try {
            retryPrintDialog.dismiss();
            // If dismiss throws, the catch calls onDone instead.
            this.printResultListener.listener.onDone();
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (this.printResultListener.listener != null) {
                this.printResultListener.listener.onDone();
            }
        }
    }
    
    RetryPrintListener(final PrintResultListener printResultListener) {
        this.printResultListener = printResultListener;
    }

    final PrintResultListener printResultListener;
}
