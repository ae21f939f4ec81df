/*
 * Handles the retry dialog after an invoice print error. Retry closes the dialog and reopens the
 * print dialog with the failed attempt's PrintInfoWrapper; skip only closes it.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;

class InvoiceListFragment$PrintErrorListener$RetryPrintErrorListener implements RetryPrintDialog.IDialogListener {
  final InvoiceListFragment$PrintErrorListener printErrorListener;

  InvoiceListFragment$PrintErrorListener$RetryPrintErrorListener(InvoiceListFragment$PrintErrorListener printErrorListener) {
    this.printErrorListener = printErrorListener;
  }
  
  @Override
  public void onRetryPrint(RetryPrintDialog dialog) {
    try {
      dialog.dismiss();
      InvoiceListFragment$PrintErrorListener printErrorListener = this.printErrorListener;
      // The data comes through the parent listener, so each retry reuses the same print info.
      printErrorListener.fragment.showPrintDialog(printErrorListener.printInfoWrapper);
      return;
    } catch (Exception exception) {
      CommonUtils.logException(exception);
      return;
    } 
  }
  
  @Override
  public void onSkip(RetryPrintDialog dialog) {
    try {
      dialog.dismiss();
      return;
    } catch (Exception exception) {
      CommonUtils.logException(exception);
      return;
    } 
  }
}
