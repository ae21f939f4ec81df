/*
 * Answers the retry dialog opened by PrintThenDoneListener when a waiting-note print fails. Retry
 * dismisses it and prints the waiting note again for the same invoice with the same done listener.
 * Skip dismisses it and calls that listener if present, so the flow moves on without the print.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;

class PrintRetryListener implements RetryPrintDialog.IDialogListener {
    final PrintThenDoneListener this$1;

    PrintRetryListener(PrintThenDoneListener printListener) {
        this.this$1 = printListener;
    }

    @Override
    public void onRetryPrint(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            this.this$1.fragment.printWaitingNoteWithPrinter(this.this$1.invoice, this.this$1.listener);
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
