/*
 * Handles the two choices of the retry-print dialog. Skip only closes the dialog. Retry closes it
 * and asks the fragment to show the print dialog again, with the flags held by the original print
 * listener.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;

class PaymentFragmentPhilippines$RetryPrintListener implements RetryPrintDialog.IDialogListener {
  PaymentFragmentPhilippines$RetryPrintListener(
      final PaymentFragmentPhilippines$PrintInvoiceListener printInvoiceListener) {
    this.printInvoiceListener = printInvoiceListener;
  }

  final PaymentFragmentPhilippines$PrintInvoiceListener printInvoiceListener;

  @Override
  public void onSkip(RetryPrintDialog dialog) {
    try {
      dialog.dismiss();
    } catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }

  @Override
  public void onRetryPrint(RetryPrintDialog dialog) {
    try {
      dialog.dismiss();
      // Any exception from reopening is caught and only logged.
      printInvoiceListener.fragment.showPrintDialog(printInvoiceListener.showDialog, printInvoiceListener.printAndReturn);
    } catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }
}
