/*
 * Handles the outcome of printing a provisional receipt through PrintInvoiceDialog. Closing the
 * dialog shows the print-success message. A print error opens a RetryPrintDialog whose listener is
 * given this object, so it can reach the fragment, invoice, details and payments kept here. Each
 * callback logs any exception instead of throwing it.
 */
package vn.com.cyretro.qlnh.fragment;

import android.widget.Toast;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;

class ProvisionalPrintInvoiceListener implements PrintInvoiceDialog.IDialogListener {
    final ProvisionalReceiptFragment fragment;
    final SAInvoice invoice;
    final List details;
    final List payments;


    @Override
    public void onClose(PrintInvoiceDialog printInvoiceDialog) {
        try {
            Toast.makeText(fragment.getContext(), fragment.getString(R.string.printer_lan_msg_print_success), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onPrintError() {
        try {
            // Khi in lỗi
            RetryPrintDialog retryPrintDialog = new RetryPrintDialog(fragment.getContext(), new RetryInvoicePrintListener(this));
            retryPrintDialog.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    ProvisionalPrintInvoiceListener(ProvisionalReceiptFragment fragment, SAInvoice saInvoice, List listInvoiceDetail, List listInvoicePayment) {
        this.fragment = fragment;
        invoice = saInvoice;
        details = listInvoiceDetail;
        payments = listInvoicePayment;
    }
}
