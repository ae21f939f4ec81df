package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CommonUtils;

/**
 * Handles the retry-print dialog; both choices dismiss it first so it never stays on screen behind
 * the next step.
 */
class RetryPrintListener implements RetryPrintDialog.IDialogListener {
    final PrintInvoiceListener printInvoiceListener;

    @Override
    public void onRetryPrint(RetryPrintDialog d) {
        try {
            d.dismiss();
            // The order is refreshed from the fragment before reprinting, matching the close path,
            // so the reprint uses current order data.
            printInvoiceListener.takeMoneyDialog.refreshOrderFromFragment();
            // A retry only prints; committing the coupon and finishing are left to the print
            // dialog's close path that follows.
            printInvoiceListener.takeMoneyDialog.printInvoice(printInvoiceListener.invoice);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onSkip(RetryPrintDialog d) {
        try {
            d.dismiss();

            // Skipping still commits the coupon and refreshes the order, then finishes without
            // printing, so payment completes exactly as after a successful print.
            printInvoiceListener.takeMoneyDialog.commitCouponIfNeeded(printInvoiceListener.invoice);
            printInvoiceListener.takeMoneyDialog.refreshOrderFromFragment();
            printInvoiceListener.takeMoneyDialog.finishAfterPrint();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    RetryPrintListener(PrintInvoiceListener printInvoiceListener) {
        this.printInvoiceListener = printInvoiceListener;
    }
}
