package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CommonUtils;

/**
 * Retry-or-skip handler for a failed invoice print; it reaches the invoice, card, done-callback
 * and dialog through the enclosing print listener.
 */
class PrintRetryListener implements RetryPrintDialog.IDialogListener {
    final PrintInvoiceListener parent;

    @Override
    public void onRetryPrint(RetryPrintDialog d) {
        try {
            // Dismiss first so the retry dialog does not stay stacked under the reopened print
            // dialog.
            d.dismiss();
            this.parent.owner.showPrintInvoiceDialog(this.parent.invoice, this.parent.card,
                this.parent.listener);
        } catch (Exception ex) {
            // Even if reopening fails, the caller is still told the flow is done.
            CommonUtils.logException(ex);
            if (this.parent.listener != null) {
                this.parent.listener.onDone();
            }
        }
    }

    @Override
    public void onSkip(RetryPrintDialog d) {
        try {
            d.dismiss();
            // Unlike the other paths, this call has no null check; a null listener throws here and
            // the catch below swallows it.
            this.parent.listener.onDone();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            if (this.parent.listener != null) {
                this.parent.listener.onDone();
            }
        }
    }

    PrintRetryListener(PrintInvoiceListener u) {
        this.parent = u;
    }
}
