/*
 * Handles the retry dialog for a failed voucher invoice print. Retry calls printVoucherInvoice
 * again with the invoice, card and done callback of its VoucherInvoicePrintListener. Skip notifies
 * the callback. In both cases a failure still tries to notify, so the caller is not left without
 * onDone.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.dialog.TakeMoneyDialogInternational.VoucherInvoicePrintListener;
import vn.com.cyretro.qlnh.common.CommonUtils;

/**
 * RetryPrintDialog IDialogListener cua printVoucherInvoice: onRetryPrint -> dismiss; printVoucherInvoice(invoice, card, doneListener). onSkip -> dismiss; doneListener.onDone(). Exception -> doneListener != null -> doneListener.onDone().
 */
class VoucherInvoiceRetryListener implements RetryPrintDialog.IDialogListener {

    @Override
    public void onRetryPrint(RetryPrintDialog dlg) {
        try {
            dlg.dismiss();
            // The dialog is dismissed first. If printVoucherInvoice throws, the catch below
            // reports done.
            printListener.takeMoneyDialog.printVoucherInvoice(printListener.invoice,printListener.card,printListener.doneListener);
        } catch (Exception e) {
            CommonUtils.logException(e);
            // A retry that cannot start is treated as finished, so the caller still gets onDone.
            if (printListener.doneListener != null){
                printListener.doneListener.onDone();
            }
        }
    };

    @Override
    public void onSkip(RetryPrintDialog dlg) {
        try {
            dlg.dismiss();
            // There is no null check here. With a null callback the exception is caught, and the
            // guarded call in the catch block is skipped.
            printListener.doneListener.onDone();
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (printListener.doneListener != null){
                printListener.doneListener.onDone();
            }
        }
    };

    final VoucherInvoicePrintListener printListener;

    VoucherInvoiceRetryListener(VoucherInvoicePrintListener printListener) {
        super();
        this.printListener = printListener;
    }
}
