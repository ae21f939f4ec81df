/*
 * Continues checkout after a print request sent through the cashier PC answers. On completion it
 * closes the progress dialog and chains three steps through callbacks: it prints the waiting
 * number online, then processes the voucher payment for the invoice data, then either finishes the
 * invoice or prints the entertainment note. On error it offers retry, which sends the order and
 * prints the invoice data again, or skip, which applies the coupon, sends the order and finishes
 * after a delay.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.service.EntertainmentNote;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;

class PrintEntertainmentCashierListener implements IPrintOrderViaCashierPCListener {
    final TakeMoneyDialog takeMoneyDialog;
    final PrintProgressDialog progressDialog;
    final SAInvoice invoice;
    final SAInvoiceData data;
    final EntertainmentNote note;

    PrintEntertainmentCashierListener(TakeMoneyDialog takeMoneyDialog, PrintProgressDialog progressDialog,
                                      SAInvoice invoice, SAInvoiceData data, EntertainmentNote note) {
        this.takeMoneyDialog = takeMoneyDialog;
        this.progressDialog = progressDialog;
        this.invoice = invoice;
        this.data = data;
        this.note = note;
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult builder) {
        try {
            progressDialog.dismiss();
            // Each step passes the next one as a callback, so voucher processing waits for the
            // waiting-number print and the finish waits for voucher processing.
            takeMoneyDialog.printWaitingNumberOnline(invoice, () -> handleInvoiceData(data, note, invoice));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Receives the same invoice, data and note that the fields hold; the values pass through the
     * lambdas unchanged.
     */
    private void handleInvoiceData(SAInvoiceData data, EntertainmentNote note, SAInvoice invoice) {
        takeMoneyDialog.processVoucherPayment(data, () -> finishInvoice(note, invoice));
    }

    private void finishInvoice(EntertainmentNote note, SAInvoice invoice) {
        // A null note means a plain invoice: the coupon is applied and the order is sent before
        // the print that finishes the dialog. When a note is present, only the note is printed,
        // together with the invoice.
        if (note == null) {
            takeMoneyDialog.applyCoupon(invoice);
            takeMoneyDialog.sendOrder();
            takeMoneyDialog.printInvoiceThenFinish(invoice);
        } else {
            takeMoneyDialog.printEntertainmentNote(note, invoice);
        }
    }

    @Override
    public void onResponsePrintError(int pError) {
        try {
            progressDialog.dismiss();
            new RetryPrintDialog(takeMoneyDialog.getContext(), new RetryPrintDialog.IDialogListener() {
                @Override
                public void onRetryPrint(RetryPrintDialog dialog) {
                    try {
                        dialog.dismiss();
                        takeMoneyDialog.sendOrder();
                        takeMoneyDialog.printInvoiceData(data);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onSkip(RetryPrintDialog dialog) {
                    try {
                        dialog.dismiss();
                        takeMoneyDialog.applyCoupon(invoice);
                        takeMoneyDialog.sendOrder();
                        takeMoneyDialog.finishAfterDelay();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }).show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
