package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CommonUtils;

/**
 * RetryPrintDialog IDialogListener cua printInvoice: onRetryPrint -> printInvoice(invoice, doneListener). onSkip -> dismiss dlg; doneListener != null -> doneListener.onDone().
 */
class InvoicePrintRetryListener implements RetryPrintDialog.IDialogListener {

    /**
     * Retries printInvoice with the same invoice and done callback. This method dismisses
     * dlg before retrying.
     */
    @Override
    public void onRetryPrint(RetryPrintDialog dlg) {
        try {
            dlg.dismiss();
            closeListener.takeMoneyDialog.printInvoice(closeListener.invoice,closeListener.doneListener);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    };

    /**
     * Skipping ends the print step; doneListener may be null.
     */
    @Override
    public void onSkip(RetryPrintDialog dlg) {
        try {
            dlg.dismiss();
            if (closeListener.doneListener != null){
                closeListener.doneListener.onDone();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    };

    final InvoicePrintCloseListener closeListener;

    InvoicePrintRetryListener(InvoicePrintCloseListener closeListener) {
        super();
        this.closeListener = closeListener;
    }
}
