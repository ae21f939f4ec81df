/*
 * Handles the retry dialog after a failed voucher payment print. Retry calls payByVoucher again
 * with the same card and done callback. Skip reports done. When either action throws, the catch
 * still notifies a non-null callback.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CommonUtils;

/**
 * RetryPrintDialog IDialogListener cua payByVoucher: onRetryPrint -> dismiss; payByVoucher(card, doneListener). onSkip -> dismiss; doneListener.onDone(). Exception -> doneListener != null -> doneListener.onDone().
 */
class VoucherPrintRetryListener implements RetryPrintDialog.IDialogListener {

    @Override
    public void onRetryPrint(RetryPrintDialog dlg) {
        try {
            dlg.dismiss();
            // The whole voucher payment is retried, not just the print, with the original card and
            // done callback.
            printListener.takeMoneyDialog.payByVoucher(printListener.card,printListener.doneListener);
        } catch (Exception e) {
            CommonUtils.logException(e);
            // A failed retry ends the flow by notifying the caller rather than leaving it waiting.
            if (printListener.doneListener != null){
                printListener.doneListener.onDone();
            }
        }
    };

    @Override
    public void onSkip(RetryPrintDialog dlg) {
        try {
            dlg.dismiss();
            // No null check here. A null callback throws and is logged, and the catch's guarded
            // call then does nothing.
            printListener.doneListener.onDone();
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (printListener.doneListener != null){
                printListener.doneListener.onDone();
            }
        }
    };

    final VoucherPrintListener printListener;

    VoucherPrintRetryListener(VoucherPrintListener printListener) {
        super();
        this.printListener = printListener;
    }
}
