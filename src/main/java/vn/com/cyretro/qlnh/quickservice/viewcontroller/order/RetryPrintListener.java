/*
 * Handles the retry-print dialog shown after a print error. Retry dismisses it and prints the same
 * invoice again through the fragment. Skip dismisses it and finishes the order screen with a
 * result unless the screen's mode is null or ADD_ORDER.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnh.enums.OrderScreenType;

class RetryPrintListener implements RetryPrintDialog.IDialogListener {
    private final PrintInvoiceListener printInvoiceListener;

    RetryPrintListener(PrintInvoiceListener printInvoiceListener) {
        this.printInvoiceListener = printInvoiceListener;
    }

    @Override
    public void onRetryPrint(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            printInvoiceListener.fragment.printSAInvoice(printInvoiceListener.invoice);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onSkip(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            // Unlike PrintCloseRunnable, skipping never posts the selected-print event; it only
            // finishes the screen.
            if (printInvoiceListener.fragment.addMode != null) {
                if (printInvoiceListener.fragment.addMode != OrderScreenType.ADD_ORDER) {
                    printInvoiceListener.fragment.finishWithResult();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
