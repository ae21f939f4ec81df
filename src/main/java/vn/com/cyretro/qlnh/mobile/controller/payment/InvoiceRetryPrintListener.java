/*
 * Answers the retry dialog opened by InvoiceCloseListener after a print error. Retry dismisses the
 * dialog and calls printAfterPayment again with the same invoice and done listener. Skip dismisses
 * it and calls the done listener if one was given.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;

class InvoiceRetryPrintListener implements RetryPrintDialog.IDialogListener {
    final InvoiceCloseListener this$1;

    InvoiceRetryPrintListener(InvoiceCloseListener closeListener) {
        this.this$1 = closeListener;
    }

    @Override
    public void onRetryPrint(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            this.this$1.fragment.printAfterPayment(this.this$1.invoice, this.this$1.listener);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onSkip(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            if (this.this$1.listener != null) {
                this.this$1.listener.onDone();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
