/*
 * Retry dialog listener for PrintOrderListenerAlt. Retry closes the dialog and calls
 * sendInvoiceOrNote with the stored SendType; skip only closes it. It behaves like
 * RetryPrintListener but is tied to the Alt listener.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;

class InvoiceListFragment$PrintOrderListenerAlt$RetryPrintListenerAlt implements RetryPrintDialog.IDialogListener {
  final InvoiceListFragment$PrintOrderListenerAlt printOrderListenerAlt;

  InvoiceListFragment$PrintOrderListenerAlt$RetryPrintListenerAlt(InvoiceListFragment$PrintOrderListenerAlt printOrderListenerAlt) {
    this.printOrderListenerAlt = printOrderListenerAlt;
  }
  
  @Override
  public void onRetryPrint(RetryPrintDialog dialog) {
    try {
      dialog.dismiss();
      InvoiceListFragment$PrintOrderListenerAlt printOrderListenerAlt = this.printOrderListenerAlt;
      // The fragment and SendType come from the Alt listener that caught the error.
      printOrderListenerAlt.fragment.sendInvoiceOrNote(printOrderListenerAlt.sendType);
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
