/*
 * Receives the cashier-PC print outcome for a provisional receipt. It closes the progress dialog
 * that was shown before the request, then shows a short toast for success or failure. When an
 * error code arrives it opens a retry dialog instead, and that dialog's listener reuses the
 * invoice, details and payments kept here to send the same request again.
 */
package vn.com.cyretro.qlnh.fragment;

import android.widget.Toast;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.PrintProgressDialog;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;

class PrintOrderCashierListener implements IPrintOrderViaCashierPCListener {
    /**
     * All five values come from printInvoiceViaPc; RetryCashierPrintListener reads them to call it
     * again with the same arguments.
     */
    final ProvisionalReceiptFragment fragment;
    final PrintProgressDialog loadingDialog;
    final SAInvoice invoice;
    final List details;
    final List payments;

    /**
     * Khi nhận kết quả in
     */
    @Override
    public void onResponsePrintComplete(PrintRequestResult result) {
        try {
            loadingDialog.dismiss();
            // A null result counts as a failure, so the success toast appears only when isSuccess
            // returns true.
            if (result == null || !result.isSuccess()) {
                Toast.makeText(fragment.getContext(), fragment.getString(R.string.print_daft_not_success), Toast.LENGTH_SHORT).show();
                return;
            }
            // msg in thành công
            Toast.makeText(fragment.getContext(), fragment.getString(R.string.printer_lan_msg_print_success), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Khi in lỗi bắn về
     */
    @Override
    public void onResponsePrintError(int errorCode) {
        try {
            loadingDialog.dismiss();

            // The error code is not inspected; every error path offers the same retry or skip
            // choice.
            RetryPrintDialog retryPrintDialog = new RetryPrintDialog(fragment.getContext(), new RetryCashierPrintListener(this));
            retryPrintDialog.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    PrintOrderCashierListener(ProvisionalReceiptFragment fragment, PrintProgressDialog printProgressDialog, SAInvoice saInvoice, List listInvoiceDetail, List listInvoicePayment) {
        this.fragment = fragment;
        loadingDialog = printProgressDialog;
        invoice = saInvoice;
        details = listInvoiceDetail;
        payments = listInvoicePayment;
    }
}
