/*
 * Drives the steps after an order print request sent through the cashier PC. On success, control
 * passes through three chained callbacks: printWaitingTicketOnline, then
 * processVoucherAfterPayment, then finishInvoice. Each step starts only when the previous one
 * invokes its lambda. On error, RetryPrintListener reads invoice and data from this object to
 * reprint or to skip to finishing.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.service.EntertainmentNote;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;

/**
 * IPrintOrderViaCashierPCListener: success -> printWaitingTicketOnline, then processVoucherAfterPayment, then finishInvoice(note, invoice); fail -> RetryPrintDialog(RetryPrintListener).
 */
class PrintOrderListener implements IPrintOrderViaCashierPCListener {

    /**
     * The last stage of the chain. It runs only after processVoucherAfterPayment calls back.
     */
    private void finishInvoice(EntertainmentNote note,SAInvoice invoice) {
        // Khong co EntertainmentNote: commit coupon, refresh va in hoa don; co thi in note
        if (note == null) {
            // Coupon commit comes before the refresh and the final print.
            // RetryPrintListener.onSkip uses the same order.
            takeMoneyDialog.commitCouponIfNeeded(invoice);
            takeMoneyDialog.refreshOrderFromFragment();
            takeMoneyDialog.printInvoiceAndFinish(invoice);
        } else {
            // When a note exists, only the note is printed. Coupon commit and order refresh are
            // not done on this branch.
            takeMoneyDialog.printEntertainmentNote(note,invoice);
        }
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult result) {
        try {
            progressDialog.dismiss();
            // Voucher processing starts only when printWaitingTicketOnline calls this lambda,
            // which captures data, note and invoice from the fields.
            takeMoneyDialog.printWaitingTicketOnline(invoice,() -> this.processEntertainmentNote(data,note,invoice));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    };

    @Override
    public void onResponsePrintError(int errCode) {
        try {
            progressDialog.dismiss();
            // Errors do not advance the chain. The retry dialog decides whether to reprint the
            // whole invoice data or skip ahead.
            new RetryPrintDialog(takeMoneyDialog.getContext(),new RetryPrintListener(this)).show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    };

    final TakeMoneyDialogInternational takeMoneyDialog;
    final PrintProgressDialog progressDialog;
    final SAInvoice invoice;
    final SAInvoiceData data;
    /**
     * May be null, which selects the coupon-commit-and-print branch in finishInvoice.
     */
    final EntertainmentNote note;

    PrintOrderListener(TakeMoneyDialogInternational takeMoneyDialog,PrintProgressDialog progressDialog,SAInvoice invoice,SAInvoiceData data,EntertainmentNote note) {
        super();
        this.takeMoneyDialog = takeMoneyDialog;
        this.progressDialog = progressDialog;
        this.invoice = invoice;
        this.data = data;
        this.note = note;
    }

    private void processEntertainmentNote(final SAInvoiceData data_copy, final EntertainmentNote note_copy, final SAInvoice invoice_copy){
        // finishInvoice is deferred into the voucher callback, so the note or invoice is printed
        // only after voucher handling reports back.
        takeMoneyDialog.processVoucherAfterPayment(data_copy,() -> this.finishInvoice(note_copy,invoice_copy));
    }
}
