/*
 * Receives the cashier-PC result of printing a waiting note for an invoice. Success dismisses the
 * loading dialog and calls the optional done listener. An error dismisses it and opens a retry
 * dialog, whose PrintRetryListener can print again or skip to the same done listener.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.OnDoneListener;
import vn.com.cyretro.qlnh.dialog.LoadingDialog;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;

class PrintThenDoneListener implements IPrintOrderViaCashierPCListener {
    final PaymentFragment fragment;
    final OnDoneListener listener;
    final LoadingDialog progressDialog;
    final SAInvoice invoice;

    PrintThenDoneListener(PaymentFragment paymentFragment, LoadingDialog progress, OnDoneListener done, SAInvoice invoice) {
        this.fragment = paymentFragment;
        this.progressDialog = progress;
        this.listener = done;
        this.invoice = invoice;
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult printResult) {
        try {
            // The loading dialog is dismissed first on both paths, so it is not left open behind
            // the done step.
            this.progressDialog.dismiss();
            if (this.listener != null) {
                this.listener.onDone();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onResponsePrintError(int errCode) {
        try {
            // Dismissing here keeps the loading dialog from staying on screen under the retry
            // dialog.
            this.progressDialog.dismiss();
            new RetryPrintDialog(this.fragment.getContext(), new PrintRetryListener(this)).show();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
