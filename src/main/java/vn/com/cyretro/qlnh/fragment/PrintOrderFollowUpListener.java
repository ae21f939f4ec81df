/*
 * Handles the cashier PC's reply to a print request in the follow-up flow. On success it closes
 * the progress dialog and prints the waiting number, ending in PrintDoneListener. On error it
 * closes the progress dialog and offers a retry through RetryPrintAgainListener, which reprints
 * using the simplified flag held here.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.PrintProgressDialog;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;

class PrintOrderFollowUpListener implements IPrintOrderViaCashierPCListener {
    final PaymentFragment fragment;
    final PrintProgressDialog progressDialog;
    /**
     * Not read here. RetryPrintAgainListener passes it to printInvoiceSimple.
     */
    final boolean simplified;

    @Override
    public void onResponsePrintComplete(PrintRequestResult requestResult) {
        try {
            // In both callbacks the progress dialog is dismissed before anything else, so it is
            // closed before the next print or dialog begins.
            progressDialog.dismiss();
            // requestResult is not read. Only the fact of success matters.
            fragment.printWaitingNumber(fragment.invoice, new PrintDoneListener(this));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onResponsePrintError(int error) {
        try {
            // The error code is not read, so every failure leads to the same retry prompt.
            progressDialog.dismiss();
            new RetryPrintDialog(fragment.getContext(), new RetryPrintAgainListener(this)).show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    PrintOrderFollowUpListener(PaymentFragment fragment, PrintProgressDialog progressDialog, boolean simplified) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
        this.simplified = simplified;
    }
}
