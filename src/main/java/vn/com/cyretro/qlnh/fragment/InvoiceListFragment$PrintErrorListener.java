/*
 * Listener for PrintInvoiceDialog that keeps the fragment and the print data. On a print error it
 * opens a RetryPrintDialog whose retry prints that same data again.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;

class InvoiceListFragment$PrintErrorListener implements PrintInvoiceDialog.IDialogListener {
  final InvoiceListFragment fragment;
  final PrintInfoWrapper printInfoWrapper;

  InvoiceListFragment$PrintErrorListener(InvoiceListFragment fragment, PrintInfoWrapper printInfoWrapper) {
    this.fragment = fragment;
    this.printInfoWrapper = printInfoWrapper;
  }
  
  /**
   * Closing the print dialog needs no action.
   */
  @Override
  public void onClose(PrintInvoiceDialog dialog) {}
  
  @Override
  public void onPrintError() {
    try {
      // Passing this gives the retry listener access to fragment and printInfoWrapper. Any
      // exception while building or showing the dialog is logged instead of thrown.
      RetryPrintDialog retryPrintDialog = new RetryPrintDialog(this.fragment.getActivity(), new InvoiceListFragment$PrintErrorListener$RetryPrintErrorListener(this));
      retryPrintDialog.show();
      return;
    } catch (Exception exception) {
      CommonUtils.logException(exception);
      return;
    } 
  }
}
