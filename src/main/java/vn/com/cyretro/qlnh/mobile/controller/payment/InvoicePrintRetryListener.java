/*
 * Answers the retry dialog raised when printing after an invoice save fails. Retry dismisses the
 * dialog and repeats the save through the fragment method matching plainSave, passing saveFlag to
 * saveInvoiceData or printFlag to saveInvoiceWithExtension. Skip dismisses it, pays the self order
 * on the non-plain path, and finishes the activity the same way a normal close does.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment;

import vn.com.cyretro.qlnh.business.SelfOrderHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;

class InvoicePrintRetryListener implements RetryPrintDialog.IDialogListener {
    final InvoicePrintDialogListener this$1;

    InvoicePrintRetryListener(InvoicePrintDialogListener dialogListener) {
        this.this$1 = dialogListener;
    }

    @Override
    public void onRetryPrint(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            // Each path passes only its own flag; the other flag is not used here.
            if (this.this$1.plainSave) {
                this.this$1.fragment.saveInvoiceData(this.this$1.invoice, this.this$1.items, this.this$1.otherItems, this.this$1.saveFlag);
            } else {
                this.this$1.fragment.saveInvoiceWithExtension(this.this$1.invoice, this.this$1.items, this.this$1.otherItems, this.this$1.printFlag);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onSkip(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            if (!this.this$1.plainSave) {
                SelfOrderHelper.paySelfOrder(this.this$1.fragment.order);
            }
            this.this$1.fragment.getActivity().finish();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
