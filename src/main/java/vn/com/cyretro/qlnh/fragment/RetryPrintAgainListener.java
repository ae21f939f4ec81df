/*
 * Answers the retry dialog shown after a failed follow-up print. Retry calls printInvoiceSimple
 * with the simplified flag from the originating listener, and skip only closes the dialog.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;

class RetryPrintAgainListener implements RetryPrintDialog.IDialogListener {
    final PrintOrderFollowUpListener followUpListener;

    @Override
    public void onRetryPrint(RetryPrintDialog printDialog) {
        try {
            printDialog.dismiss();
            PrintOrderFollowUpListener listener = followUpListener;
            // The fragment and simplified flag come from the follow-up listener that saw the
            // failure, so the retry repeats the same kind of print.
            listener.fragment.printInvoiceSimple(listener.simplified);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onSkip(RetryPrintDialog printDialog) {
        try {
            // Skip ends the flow here: no print count update, done callback or auto-logout check
            // follows.
            printDialog.dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    RetryPrintAgainListener(PrintOrderFollowUpListener followUpListener) {
        this.followUpListener = followUpListener;
    }
}
