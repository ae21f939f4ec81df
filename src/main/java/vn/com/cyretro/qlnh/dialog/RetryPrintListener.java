/*
 * Handles the retry dialog for an order print failure reported to PrintOrderListener. Retry
 * refreshes the order and prints from the full invoice data again. Skip drops the printing and
 * finishes as finishInvoice would without a note.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CommonUtils;

/**
 * RetryPrintDialog IDialogListener: onRetryPrint -> dismiss, refreshOrderFromFragment, printInvoiceData(data); onSkip -> dismiss, commitCouponIfNeeded(invoice), refreshOrderFromFragment, finishAfterPrint.
 */
class RetryPrintListener implements RetryPrintDialog.IDialogListener {

    @Override
    public void onRetryPrint(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            // Refreshed before reprinting so printInvoiceData works on the current order.
            orderListener.takeMoneyDialog.refreshOrderFromFragment();
            orderListener.takeMoneyDialog.printInvoiceData(orderListener.data);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    };

    @Override
    public void onSkip(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            // Skip still commits the coupon and refreshes, so the payment completes even without a
            // printed invoice. Waiting-ticket and voucher steps are not run on this path.
            orderListener.takeMoneyDialog.commitCouponIfNeeded(orderListener.invoice);
            orderListener.takeMoneyDialog.refreshOrderFromFragment();
            orderListener.takeMoneyDialog.finishAfterPrint();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    };

    final PrintOrderListener orderListener;

    RetryPrintListener(PrintOrderListener orderListener) {
        super();
        this.orderListener = orderListener;
    }
}
