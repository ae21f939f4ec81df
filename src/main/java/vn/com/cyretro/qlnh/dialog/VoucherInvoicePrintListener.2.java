package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;

/**
 * PrintInvoiceDialog IDialogListener cua printVoucherInvoice: onClose -> doneListener!=null -> doneListener.onDone(). onPrintError -> new RetryPrintDialog(getContext(), new VoucherInvoiceRetryListener()).show().
 */
class VoucherInvoicePrintListener implements PrintInvoiceDialog.IDialogListener {

    /**
     * Only forwards to doneListener; dlg is not dismissed here and there is no try/catch.
     */
    @Override
    public void onClose(PrintInvoiceDialog dlg) {
        if (doneListener != null){
            doneListener.onDone();
        }
    };

    /**
     * Opens a retry dialog bound to this listener, so invoice, card and callback carry over to the
     * retry.
     */
    @Override
    public void onPrintError() {
        try {
            new RetryPrintDialog(takeMoneyDialog.getContext(),new VoucherInvoiceRetryListener(this)).show();
        } catch (Exception e) {
            // If the retry dialog cannot be shown, control still passes to doneListener so the
            // flow is not stuck.
            CommonUtils.logException(e);
            if (doneListener != null){
                doneListener.onDone();
            }
        }
    };

    final TakeMoneyDialogInternational takeMoneyDialog;
    final OnDoneListener doneListener;
    final SAInvoice invoice;
    final VoucherCard card;

    VoucherInvoicePrintListener(TakeMoneyDialogInternational takeMoneyDialog,OnDoneListener doneListener,SAInvoice invoice,VoucherCard card) {
        super();
        this.takeMoneyDialog = takeMoneyDialog;
        this.doneListener = doneListener;
        this.invoice = invoice;
        this.card = card;
    }
}
