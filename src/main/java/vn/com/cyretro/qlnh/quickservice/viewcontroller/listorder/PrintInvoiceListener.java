/*
 * Listens to the invoice print dialog. Closing the dialog ends the flow through the optional done
 * listener. A print error offers a RetryPrintDialog, whose RetryInvoicePrintListener reads this
 * object's dialog, invoice, card and listener to either reprint or skip.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.listorder;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.OnDoneListener;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;

class PrintInvoiceListener implements PrintInvoiceDialog.IDialogListener {
    @Override
    public void onClose(PrintInvoiceDialog printInvoiceDialog) {
        if (listener != null) {
            listener.onDone();
        }
    }

    @Override
    public void onPrintError() {
        // If the retry dialog cannot be shown, the flow is ended here rather than left waiting for
        // a choice that cannot arrive.
        try {
            new RetryPrintDialog(takeMoneyDialog.getContext(), new RetryInvoicePrintListener(this)).show();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            if (listener != null) {
                listener.onDone();
            }
        }
    }

    PrintInvoiceListener(TakeMoneyDialogQS takeMoneyDialog, OnDoneListener listener, SAInvoice invoice, VoucherCard card) {
        this.takeMoneyDialog = takeMoneyDialog;
        this.listener = listener;
        this.invoice = invoice;
        this.card = card;
    }

    /**
     * Package-visible and final so that RetryInvoicePrintListener can read them; listener may be
     * null, and each call in this class checks for that.
     */
    final TakeMoneyDialogQS takeMoneyDialog;
    final OnDoneListener listener;
    final SAInvoice invoice;
    final VoucherCard card;
}
