/*
 * Waits for the cashier PC to answer a print request for a sales invoice and then hands control
 * back through an optional done listener. Completion closes the progress dialog and calls onDone.
 * An error closes it and offers retry, which calls printWaitingNumberOnline again with the same
 * invoice and listener, or skip, which calls onDone.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;

class PrintSaInvoiceCashierListener implements IPrintOrderViaCashierPCListener {
    final TakeMoneyDialog takeMoneyDialog;
    final PrintProgressDialog progressDialog;
    /**
     * Null is allowed; each call is guarded, and with a null listener the flow ends at the
     * dismissed dialogs.
     */
    final OnDoneListener doneListener;
    final SAInvoice invoice;

    PrintSaInvoiceCashierListener(TakeMoneyDialog takeMoneyDialog, PrintProgressDialog progressDialog,
                               OnDoneListener doneListener, SAInvoice invoice) {
        this.takeMoneyDialog = takeMoneyDialog;
        this.progressDialog = progressDialog;
        this.doneListener = doneListener;
        this.invoice = invoice;
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult builder) {
        try {
            // The progress dialog is dismissed first in both outcomes, so it is closed before
            // onDone runs or the retry prompt opens.
            progressDialog.dismiss();
            if (doneListener != null) {
                doneListener.onDone();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onResponsePrintError(int pError) {
        try {
            progressDialog.dismiss();
            new RetryPrintDialog(takeMoneyDialog.getContext(), new RetryPrintDialog.IDialogListener() {
                @Override
                public void onRetryPrint(RetryPrintDialog dialog) {
                    try {
                        dialog.dismiss();
                        // Retry reuses the same doneListener, so the next attempt still reports to
                        // the original caller.
                        takeMoneyDialog.printWaitingNumberOnline(invoice, doneListener);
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
