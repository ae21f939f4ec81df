/*
 * Handles the cashier PC's reply to a request to print an invoice at payment. On success it closes
 * the progress dialog and then does one of two things. If no entertainment note was supplied, it
 * completes the invoice: it applies the coupon, refreshes the order and starts the post-payment
 * print. If a note was supplied, it prints that note with the invoice instead. On an error reply
 * it offers a retry dialog: retry refreshes the order and saves the invoice again, and skip
 * applies the coupon and finishes payment. Every callback logs its own exceptions and does not
 * pass them on.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.service.EntertainmentNote;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;

/**
 * Lắng nghe kết quả yêu cầu in hóa đơn qua máy thu ngân
 */
class PrintOrderPaymentListener implements IPrintOrderViaCashierPCListener {
    final TakeMoneyDialogPhilippines philippines;
    final PrintProgressDialog progressDialog;
    /**
     * Optional. Null selects the normal completion path, and a non-null note sends success to
     * printEntertainmentNote.
     */
    final EntertainmentNote entertainmentNote;
    final SAInvoice invoice;

    PrintOrderPaymentListener(TakeMoneyDialogPhilippines philippines
            , PrintProgressDialog progressDialog
            , EntertainmentNote entertainmentNote
            , SAInvoice invoice) {
        this.philippines = philippines;
        this.progressDialog = progressDialog;
        this.entertainmentNote = entertainmentNote;
        this.invoice = invoice;
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult result) {
        try {
            progressDialog.dismiss();
            if (entertainmentNote == null) {
                philippines.handleCoupon(invoice);
                philippines.refreshOrder();
                philippines.printAfterPayment(invoice);
            } else {
                // With a note present, handleCoupon, refreshOrder and printAfterPayment are not
                // called here. Only printEntertainmentNote receives both the note and the invoice.
                philippines.printEntertainmentNote(entertainmentNote, invoice);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onResponsePrintError(int error) {
        try {
            // Dismissal comes first. If it throws, the retry dialog is not shown and the error is
            // only logged.
            progressDialog.dismiss();
            new RetryPrintDialog(philippines.getContext(), new RetryPrintDialog.IDialogListener() {
                @Override
                public void onRetryPrint(RetryPrintDialog dialog) {
                    try {
                        dialog.dismiss();
                        // The order is refreshed before the save is retried with the same invoice.
                        philippines.refreshOrder();
                        philippines.saveInvoice(invoice);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onSkip(RetryPrintDialog dialog) {
                    try {
                        dialog.dismiss();
                        // Skip still applies the coupon and refreshes the order before finishing.
                        // It follows the same order as the success path, with finishPayment in
                        // place of the print.
                        philippines.handleCoupon(invoice);
                        philippines.refreshOrder();
                        philippines.finishPayment();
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
