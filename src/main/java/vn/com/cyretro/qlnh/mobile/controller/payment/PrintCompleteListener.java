/*
 * Receives the cashier-PC print result for an invoice printed with a progress dialog. On
 * completion the progress dialog closes and a waiting note is printed, with a PrintDoneListener
 * that uses the print result and printOnly to decide on a message and on paying the self order
 * before the activity closes. On an error a retry dialog is offered instead. Its listener reads
 * the invoice, both lists and both flags to restart the same print, which is why they are kept
 * here.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment;

import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.PrintProgressDialog;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;

class PrintCompleteListener implements IPrintOrderViaCashierPCListener {
    final PaymentFragment fragment;
    final List items;
    final PrintProgressDialog progressDialog;
    final List otherItems;
    final SAInvoice invoice;
    final boolean extraFlag;
    final boolean printOnly;

    PrintCompleteListener(PaymentFragment paymentFragment, PrintProgressDialog progress, SAInvoice invoice, boolean printOnly, List items, List otherItems, boolean extra) {
        this.fragment = paymentFragment;
        this.progressDialog = progress;
        this.invoice = invoice;
        this.printOnly = printOnly;
        this.items = items;
        this.otherItems = otherItems;
        this.extraFlag = extra;
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult printResult) {
        try {
            this.progressDialog.dismiss();
            this.fragment.printWaitingNoteWithPrinter(this.invoice, new PrintDoneListener(this, printResult));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onResponsePrintError(int errCode) {
        try {
            this.progressDialog.dismiss();
            new RetryPrintDialog(this.fragment.getContext(), new PrintRetryDialogListener(this)).show();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
