/*
 * Handles the retry dialog shown after a cashier-PC print error. Retry closes the dialog and sends
 * the same invoice, details and payments again through printInvoiceViaPc, and skip only closes the
 * dialog.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;

class RetryCashierPrintListener implements RetryPrintDialog.IDialogListener {
    final PrintOrderCashierListener listener;

    /**
     * Thực hiện in lại
     */
    @Override
    public void onRetryPrint(RetryPrintDialog dialog) {
        try {
            // The retry calls printInvoiceViaPc directly rather than printInvoice, so the
            // PC-or-device mode is not checked again.
            dialog.dismiss();
            // In lại
            listener.fragment.printInvoiceViaPc(listener.invoice, listener.details, listener.payments);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * đóng dialog
     */
    @Override
    public void onSkip(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    RetryCashierPrintListener(PrintOrderCashierListener printOrderCashierListener) {
        listener = printOrderCashierListener;
    }
}
