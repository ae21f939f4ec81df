/*
 * Reports the end of an after-payment invoice print to an optional done listener. Closing the
 * print dialog dismisses it and calls onDone. A print error offers retry, which starts
 * handlePrintAfterPayment again with the same invoice and listener, or skip, which just calls
 * onDone.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;

class PrintInvoiceCloseListener implements PrintInvoiceDialog.IDialogListener {
    final TakeMoneyDialog takeMoneyDialog;
    /**
     * May be null; every call to it here is guarded, so with a null listener, close and skip only
     * dismiss dialogs.
     */
    final OnDoneListener doneListener;
    final SAInvoice invoice;

    PrintInvoiceCloseListener(TakeMoneyDialog takeMoneyDialog, OnDoneListener doneListener, SAInvoice invoice) {
        this.takeMoneyDialog = takeMoneyDialog;
        this.doneListener = doneListener;
        this.invoice = invoice;
    }

    @Override
    public void onClose(PrintInvoiceDialog dialog) {
        try {
            dialog.dismiss();
            if (doneListener != null) {
                doneListener.onDone();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onPrintError() {
        try {
            new RetryPrintDialog(takeMoneyDialog.getContext(), new RetryPrintDialog.IDialogListener() {
                @Override
                public void onRetryPrint(RetryPrintDialog dialog) {
                    try {
                        dialog.dismiss();
                        // Passing the same doneListener along lets the retried print report to the
                        // original caller when it ends.
                        takeMoneyDialog.handlePrintAfterPayment(invoice, doneListener);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onSkip(RetryPrintDialog dialog) {
                    try {
                        dialog.dismiss();
                        if (doneListener != null) {
                            doneListener.onDone();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }).show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
