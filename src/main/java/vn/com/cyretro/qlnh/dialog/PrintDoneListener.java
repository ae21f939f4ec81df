/*
 * Reacts to the result of a print request sent through the cashier PC. It dismisses the progress
 * dialog in both outcomes. On success it calls the optional done callback. On error it offers a
 * retry through PrintRetryListener, which reads this object's dialog, invoice and done callback to
 * resend the print with printWaitingTicketOnline.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;

/**
 * IPrintOrderViaCashierPCListener. Fields: takeMoneyDialog, progressDialog, doneListener, invoice. onComplete -> progress.dismiss; if doneListener!=null doneListener.onDone(). onError -> progress.dismiss; new RetryPrintDialog(getContext(), new PrintRetryListener()).show().
 */
class PrintDoneListener implements IPrintOrderViaCashierPCListener {

    @Override
    public void onResponsePrintComplete(PrintRequestResult result) {
        try {
            // The progress dialog is dismissed first in both callbacks, so it never stays on
            // screen behind the next step.
            progressDialog.dismiss();
            // Null doneListener means success just dismisses the progress.
            if (doneListener != null){
                doneListener.onDone();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    };

    @Override
    public void onResponsePrintError(int errorCode) {
        try {
            progressDialog.dismiss();
            // Nothing is reported to doneListener here. It is notified only when the user retries
            // successfully or chooses skip in PrintRetryListener.
            new RetryPrintDialog(takeMoneyDialog.getContext(),new PrintRetryListener(this)).show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    };

    final TakeMoneyDialogInternational takeMoneyDialog;
    final PrintProgressDialog progressDialog;
    final OnDoneListener doneListener;
    /**
     * Unused in this class. PrintRetryListener passes it to printWaitingTicketOnline on retry.
     */
    final SAInvoice invoice;

    PrintDoneListener(TakeMoneyDialogInternational takeMoneyDialog,PrintProgressDialog progressDialog,OnDoneListener doneListener,SAInvoice invoice) {
        super();
        this.takeMoneyDialog = takeMoneyDialog;
        this.progressDialog = progressDialog;
        this.doneListener = doneListener;
        this.invoice = invoice;
    }
}
