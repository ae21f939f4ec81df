/*
 * Handles the cashier PC's reply to a print request made for a given invoice with an optional done
 * callback. Success closes the progress dialog and calls doneListener. Failure closes it and opens
 * a RetryPrintDialog whose RetryPrintDoneListener either prints the waiting number again with the
 * same invoice and doneListener, or skips straight to doneListener.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.OnDoneListener;
import vn.com.cyretro.qlnh.dialog.PrintProgressDialog;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;

class PrintOrderListener implements IPrintOrderViaCashierPCListener {
    final PaymentFragment fragment;
    final PrintProgressDialog progressDialog;
    /**
     * May be null. Each call site checks it before calling onDone.
     */
    final OnDoneListener doneListener;
    /**
     * Not used on success. It is kept so a retry can print for the same invoice.
     */
    final SAInvoice invoice;

    @Override
    public void onResponsePrintComplete(PrintRequestResult requestResult) {
        try {
            progressDialog.dismiss();
            // With no doneListener, a success ends once the progress dialog is closed.
            if (doneListener != null) doneListener.onDone();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onResponsePrintError(int error) {
        try {
            progressDialog.dismiss();
            new RetryPrintDialog(fragment.getContext(), new RetryPrintDoneListener(this)).show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    PrintOrderListener(PaymentFragment fragment, PrintProgressDialog progressDialog, OnDoneListener doneListener, SAInvoice invoice) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
        this.doneListener = doneListener;
        this.invoice = invoice;
    }
}
