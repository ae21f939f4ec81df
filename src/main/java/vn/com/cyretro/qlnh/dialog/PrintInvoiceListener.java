/*
 * Reacts to the outcome of printing an invoice from the take-money dialog, holding that dialog and
 * the invoice for both callbacks. When printing closes normally it commits any coupon, refreshes
 * the order and calls printInvoiceAndFinish. On a print error it opens a retry dialog whose nested
 * listener either reprints or skips to finishing. Every callback catches and logs exceptions
 * rather than letting them escape.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;

class PrintInvoiceListener implements PrintInvoiceDialog.IDialogListener {
    final TakeMoneyDialogInternational takeMoneyDialog;
    final SAInvoice invoice;

    @Override
    public void onClose(PrintInvoiceDialog d) {
        try {
            takeMoneyDialog.commitCouponIfNeeded(invoice);
            takeMoneyDialog.refreshOrderFromFragment();
            takeMoneyDialog.printInvoiceAndFinish(invoice);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onPrintError() {
        try {
            // The retry listener wraps this instance, so both retry paths use the same take-money
            // dialog and invoice.
            RetryPrintDialog retryPrintDialog = new RetryPrintDialog(takeMoneyDialog.getContext(), new RetryPrintListener(this));
            retryPrintDialog.show();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    PrintInvoiceListener(TakeMoneyDialogInternational takeMoneyDialog, SAInvoice invoice) {
        this.takeMoneyDialog = takeMoneyDialog;
        this.invoice = invoice;
    }

    static class RetryPrintListener implements RetryPrintDialog.IDialogListener {
        final PrintInvoiceListener printInvoiceListener;

        @Override
        public void onRetryPrint(RetryPrintDialog d) {
            try {
                d.dismiss();
                printInvoiceListener.takeMoneyDialog.refreshOrderFromFragment();
                // Unlike onClose and onSkip, the retry path calls printInvoice and does not commit
                // the coupon.
                printInvoiceListener.takeMoneyDialog.printInvoice(printInvoiceListener.invoice);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onSkip(RetryPrintDialog d) {
            try {
                d.dismiss();

                // Skipping follows the same coupon-then-refresh order as onClose but ends with
                // finishAfterPrint instead of printing.
                printInvoiceListener.takeMoneyDialog.commitCouponIfNeeded(printInvoiceListener.invoice);
                printInvoiceListener.takeMoneyDialog.refreshOrderFromFragment();
                printInvoiceListener.takeMoneyDialog.finishAfterPrint();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        RetryPrintListener(PrintInvoiceListener printInvoiceListener) {
            this.printInvoiceListener = printInvoiceListener;
        }
    }
}
