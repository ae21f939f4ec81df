/*
 * Handles the close and error callbacks of a printed invoice dialog. Closing dismisses the dialog
 * and notifies the optional done callback. A print error opens a RetryPrintDialog whose
 * InvoicePrintRetryListener reads this object's fields to reprint the same invoice.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;

/**
 * PrintInvoiceDialog IDialogListener cua printInvoice: onClose -> dialog.dismiss(); doneListener!=null -> doneListener.onDone(). onPrintError -> new RetryPrintDialog(getContext(), new InvoicePrintRetryListener()).show().
 */
class InvoicePrintCloseListener implements PrintInvoiceDialog.IDialogListener {

    @Override
    public void onClose(PrintInvoiceDialog dialog) {
        try {
            // The dialog is dismissed before onDone, so the next step starts with the print dialog
            // gone.
            dialog.dismiss();
            // doneListener is optional. With null, closing only dismisses.
            if (doneListener != null){
                doneListener.onDone();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    };

    @Override
    public void onPrintError() {
        try {
            // The retry listener takes this object whole, so a retry reuses the same invoice and
            // done callback.
            new RetryPrintDialog(takeMoneyDialog.getContext(),new InvoicePrintRetryListener(this)).show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    };

    final TakeMoneyDialogInternational takeMoneyDialog;
    final OnDoneListener doneListener;
    /**
     * Not read here. InvoicePrintRetryListener passes it back to printInvoice.
     */
    final SAInvoice invoice;

    InvoicePrintCloseListener(TakeMoneyDialogInternational takeMoneyDialog,OnDoneListener doneListener,SAInvoice invoice) {
        super();
        this.takeMoneyDialog = takeMoneyDialog;
        this.doneListener = doneListener;
        this.invoice = invoice;
    }
}
