/*
 * Drives the end of a payment once the invoice print dialog reports back. A normal close applies
 * the coupon to the invoice, sends the order and prints the invoice before finishing. A print
 * error opens a retry prompt instead: retry sends the order and prints the invoice again, while
 * skip applies the coupon, sends the order and finishes after a delay without printing.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;

class InvoicePrintListener implements PrintInvoiceDialog.IDialogListener {
    final TakeMoneyDialog takeMoneyDialog;
    final SAInvoice invoice;

    InvoicePrintListener(TakeMoneyDialog takeMoneyDialog, SAInvoice invoice) {
        this.takeMoneyDialog = takeMoneyDialog;
        this.invoice = invoice;
    }

    @Override
    public void onClose(PrintInvoiceDialog dialog) {
        // The three calls run in this order inside one try, so if applyCoupon throws, the order is
        // not sent and nothing is printed; the exception is only logged.
        try {
            takeMoneyDialog.applyCoupon(invoice);
            takeMoneyDialog.sendOrder();
            takeMoneyDialog.printInvoiceThenFinish(invoice);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onPrintError() {
        try {
            // Each button handler dismisses the prompt first and then runs its own steps inside
            // its own try, so a failure in one step is only logged.
            new RetryPrintDialog(takeMoneyDialog.getContext(), new RetryPrintDialog.IDialogListener() {
                @Override
                public void onRetryPrint(RetryPrintDialog dialog) {
                    try {
                        dialog.dismiss();
                        takeMoneyDialog.sendOrder();
                        takeMoneyDialog.printInvoice(invoice);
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
