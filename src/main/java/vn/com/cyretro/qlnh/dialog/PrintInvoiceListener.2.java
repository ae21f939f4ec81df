package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;

/**
 * Receives print dialog outcomes and keeps what is needed to reopen that dialog on retry.
 */
class PrintInvoiceListener implements PrintInvoiceDialog.IDialogListener {
    final SAInvoice invoice;
    final VoucherCard card;
    final OnDoneListener listener;
    final TakeMoneyDialogPhilippines owner;

    @Override
    public void onPrintError() {
        try {
            // A print error offers a retry instead of finishing; the done-callback fires only from
            // the retry dialog's choices or from a failure here.
            new RetryPrintDialog(this.owner.getContext(), new PrintRetryListener(this))
                .show();
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (this.listener != null) {
                this.listener.onDone();
            }
        }
    }

    @Override
    public void onClose(PrintInvoiceDialog d) {
        // Closing the print dialog normally ends the flow; a null listener is allowed.
        if (listener != null) {
            listener.onDone();
        }
    }

    PrintInvoiceListener(TakeMoneyDialogPhilippines u, OnDoneListener on, SAInvoice si,
        VoucherCard vc) {
        this.owner = u;
        this.listener = on;
        this.invoice = si;
        this.card = vc;
    }
}
