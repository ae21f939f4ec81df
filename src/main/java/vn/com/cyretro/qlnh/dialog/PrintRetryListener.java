/*
 * Handles the retry dialog shown when a print reported through PrintDoneListener fails. Retry
 * sends the print again through printWaitingTicketOnline. Skip ends the flow by notifying the done
 * callback. All values come from the PrintDoneListener it was built with.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CommonUtils;

/**
 * RetryPrintDialog IDialogListener cua PrintDoneListener: onRetryPrint -> dismiss; printWaitingTicketOnline(invoice, doneListener). onSkip -> dismiss; doneListener != null -> doneListener.onDone(). Exception -> logException.
 */
class PrintRetryListener implements RetryPrintDialog.IDialogListener {

    @Override
    public void onRetryPrint(RetryPrintDialog dlg) {
        try {
            // The retry dialog is dismissed before the new attempt, so a second failure can open a
            // fresh one.
            dlg.dismiss();
            // The original done callback is passed on, so the caller is still notified through the
            // same listener after the retry.
            printDone.takeMoneyDialog.printWaitingTicketOnline(printDone.invoice,printDone.doneListener);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    };

    @Override
    public void onSkip(RetryPrintDialog dlg) {
        try {
            dlg.dismiss();
            // Skipping counts as done. A null callback means skip only closes the dialog.
            if (printDone.doneListener != null){
                printDone.doneListener.onDone();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    };

    final PrintDoneListener printDone;

    PrintRetryListener(PrintDoneListener printDone) {
        super();
        this.printDone = printDone;
    }
}
