/*
 * Handles the user's choice in the retry dialog raised by PrintInvoiceListener. Retry dismisses
 * the dialog and calls printVoucherCard again with the same invoice, card and done listener. Skip
 * dismisses the dialog and ends the flow. If either path throws, the done listener is called when
 * present, so the payment flow still finishes.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.listorder;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;

class RetryInvoicePrintListener implements RetryPrintDialog.IDialogListener {
    @Override
    public void onRetryPrint(RetryPrintDialog retryPrintDialog) {
        try {
            retryPrintDialog.dismiss();
            // The retry reuses the exact objects held by PrintInvoiceListener; nothing is rebuilt.
            this.printInvoiceListener.takeMoneyDialog.printVoucherCard(this.printInvoiceListener.invoice, this.printInvoiceListener.card, this.printInvoiceListener.listener);
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (this.printInvoiceListener.listener != null) {
                this.printInvoiceListener.listener.onDone();
            }
        }
    }
    
    @Override
    public void onSkip(RetryPrintDialog retryPrintDialog) {
        try {
            retryPrintDialog.dismiss();
            // If dismiss throws, this line is not reached and the catch ends the flow instead.
            this.printInvoiceListener.listener.onDone();
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (this.printInvoiceListener.listener != null) {
                this.printInvoiceListener.listener.onDone();
            }
        }
    }
    
    RetryInvoicePrintListener(PrintInvoiceListener printInvoiceListener) {
        this.printInvoiceListener = printInvoiceListener;
    }

    final PrintInvoiceListener printInvoiceListener;
}
