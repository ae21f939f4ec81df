/*
 * Answers the retry dialog shown after a PrintOrderListener failure. Retry prints the waiting
 * number again with the same invoice and done listener. Skip treats the failed print as finished
 * and calls the done listener directly if there is one.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.OnDoneListener;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;

class RetryPrintDoneListener implements RetryPrintDialog.IDialogListener {
    final PrintOrderListener printOrderListener;

    @Override
    public void onRetryPrint(RetryPrintDialog printDialog) {
        try {
            printDialog.dismiss();
            PrintOrderListener listener = printOrderListener;
            // Reuses the invoice and doneListener held by PrintOrderListener, so the retry carries
            // the same completion callback as the first attempt.
            listener.fragment.printWaitingNumber(listener.invoice, listener.doneListener);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onSkip(RetryPrintDialog printDialog) {
        try {
            printDialog.dismiss();
            OnDoneListener doneListener = printOrderListener.doneListener;
            // Skipping still runs the completion callback when present, so the flow goes on as it
            // would after a successful print.
            if (doneListener != null) doneListener.onDone();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    RetryPrintDoneListener(PrintOrderListener printOrderListener) {
        this.printOrderListener = printOrderListener;
    }
}
