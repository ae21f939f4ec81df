package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;

/**
 * Receives close and print-error events from the invoice print dialog; holds the payment dialog
 * and the invoice so a retry can print the same invoice again.
 */
class PrintInvoiceListener implements PrintInvoiceDialog.IDialogListener {
    final TakeMoneyDialogInternational takeMoneyDialog;
    final SAInvoice invoice;

    @Override
    public void onClose(PrintInvoiceDialog d) {
        try {
            // The coupon is committed before refreshing and printing, so a failure inside this
            // block is only logged and the print dialog still closes.
            takeMoneyDialog.commitCouponIfNeeded(invoice);
            takeMoneyDialog.refreshOrderFromFragment();
            takeMoneyDialog.printInvoiceAndFinish(invoice);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onPrintError() {
        try {
            // On a print failure the user gets a choice: the retry listener can reprint or skip,
            // and both reach this listener's dialog and invoice.
            RetryPrintDialog retryPrintDialog = new RetryPrintDialog(takeMoneyDialog.getContext(), new RetryPrintListener(this));
            retryPrintDialog.show();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    PrintInvoiceListener(TakeMoneyDialogInternational takeMoneyDialog, SAInvoice invoice) {
        this.takeMoneyDialog = takeMoneyDialog;
        this.invoice = invoice;
    }
}
