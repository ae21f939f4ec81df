/*
 * Handles the retry dialog after a failed order print. Retry closes the dialog and calls
 * sendInvoiceOrNote again with the original SendType; skip only closes it.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;

class InvoiceListFragment$PrintOrderListener$RetryPrintListener implements RetryPrintDialog.IDialogListener {
  final InvoiceListFragment$PrintOrderListener printOrderListener;

  InvoiceListFragment$PrintOrderListener$RetryPrintListener(InvoiceListFragment$PrintOrderListener printOrderListener) {
    this.printOrderListener = printOrderListener;
  }
  
  @Override
  public void onRetryPrint(RetryPrintDialog dialog) {
    try {
      dialog.dismiss();
      InvoiceListFragment$PrintOrderListener printOrderListener = this.printOrderListener;
      // Going through the parent listener keeps the fragment and SendType of the failed request,
      // so a retry sends again with the same SendType.
      printOrderListener.fragment.sendInvoiceOrNote(printOrderListener.sendType);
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
