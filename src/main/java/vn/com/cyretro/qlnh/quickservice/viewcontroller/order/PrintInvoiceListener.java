/*
 * Listens to the invoice print dialog for one invoice. A print error opens a RetryPrintDialog,
 * whose RetryPrintListener can print again or skip. Closing the dialog posts a PrintCloseRunnable,
 * which reads this listener's fragment, invoice and printSelected flag.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import android.os.Handler;
import android.os.Looper;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;

class PrintInvoiceListener implements PrintInvoiceDialog.IDialogListener {
    final QSAddOrderFragment fragment;
    final boolean printSelected;
    final SAInvoice invoice;

    PrintInvoiceListener(QSAddOrderFragment fragment, boolean printSelected, SAInvoice saInvoice) {
        this.fragment = fragment;
        this.printSelected = printSelected;
        this.invoice = saInvoice;
    }

    @Override
    public void onPrintError() {
        try {
            RetryPrintDialog retryPrintDialog = new RetryPrintDialog(fragment.getContext(), new RetryPrintListener(this));
            retryPrintDialog.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClose(PrintInvoiceDialog dialog) {
        try {
            // The handler is built on the main looper, so the close work runs on the UI thread
            // whichever thread calls onClose.
            new Handler(Looper.getMainLooper()).post(new PrintCloseRunnable(this));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
