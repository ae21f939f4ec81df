/*
 * Handles the retry dialog for on-device printing. Retry closes the dialog and calls printInvoice
 * again with the invoice, details and payments held by ProvisionalPrintInvoiceListener, and skip
 * only closes the dialog.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;

class RetryInvoicePrintListener implements RetryPrintDialog.IDialogListener {
    final ProvisionalPrintInvoiceListener listener;

    @Override
    public void onRetryPrint(RetryPrintDialog dialog) {
        try {
            // Because the retry goes through printInvoice, the choice between PC and device is
            // made again, so a print setting changed in the meantime applies to the retry.
            dialog.dismiss();
            // In lại
            listener.fragment.printInvoice(listener.invoice, listener.details, listener.payments);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onSkip(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    RetryInvoicePrintListener(ProvisionalPrintInvoiceListener printInvoiceListener) {
        listener = printInvoiceListener;
    }
}
