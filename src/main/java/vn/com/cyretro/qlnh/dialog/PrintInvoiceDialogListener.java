/*
 * Reacts to the outcome of printing a paid invoice and moves the payment dialog held in
 * philippines to its next step. Closing the print dialog applies the coupon, refreshes the order
 * and starts the post-payment print for the same invoice. A print error shows a retry dialog
 * instead: retry leads back to saving the invoice, and skip leads on to finishing payment. Each
 * callback catches and logs its own exceptions, so a failure stops the rest of that callback's
 * steps.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;

/**
 * Lắng nghe sự kiện của dialog in hóa đơn
 */
class PrintInvoiceDialogListener implements PrintInvoiceDialog.IDialogListener {
    /**
     * Payment dialog whose methods carry out every step. Both fields are set once in the
     * constructor.
     */
    final TakeMoneyDialogPhilippines philippines;
    final SAInvoice invoice;

    PrintInvoiceDialogListener(TakeMoneyDialogPhilippines philippines
            , SAInvoice invoice) {
        this.philippines = philippines;
        this.invoice = invoice;
    }

    @Override
    public void onClose(PrintInvoiceDialog dialog) {
        // The coupon is handled before the refresh, and printAfterPayment runs last. An exception
        // in any step skips the steps after it.
        try {
            philippines.handleCoupon(invoice);
            philippines.refreshOrder();
            philippines.printAfterPayment(invoice);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onPrintError() {
        try {
            new RetryPrintDialog(philippines.getContext(), new RetryPrintDialog.IDialogListener() {
                @Override
                public void onRetryPrint(RetryPrintDialog dialog) {
                    try {
                        dialog.dismiss();
                        // Retry refreshes the order and then calls saveInvoice again with the same
                        // invoice.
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
                        // Skip applies the coupon and refreshes the order like onClose does, but
                        // calls finishPayment instead of printing.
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
