/*
 * Answers the retry dialog shown when the cashier-PC print fails. Retry dismisses it and runs
 * printInvoiceWithProgress again with the invoice, lists and flags kept by PrintCompleteListener.
 * Skip dismisses it, pays the self order unless the run was print-only, and finishes the activity.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment;

import vn.com.cyretro.qlnh.business.SelfOrderHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;

class PrintRetryDialogListener implements RetryPrintDialog.IDialogListener {
    final PrintCompleteListener this$1;

    PrintRetryDialogListener(PrintCompleteListener printListener) {
        this.this$1 = printListener;
    }

    @Override
    public void onRetryPrint(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            this.this$1.fragment.printInvoiceWithProgress(this.this$1.invoice, this.this$1.items, this.this$1.otherItems, this.this$1.printOnly, this.this$1.extraFlag);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onSkip(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            // Print-only runs do not pay, matching the rule in PrintDoneListener's success path.
            if (!this.this$1.printOnly) {
                SelfOrderHelper.paySelfOrder(this.this$1.fragment.order);
            }
            this.this$1.fragment.getActivity().finish();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
