/*
 * Handles the response to a print request through IPrintOrderViaCashierPCListener, with the same
 * steps as PrintOrderListener. Both outcomes dismiss the progress dialog. An error opens a
 * RetryPrintDialog wired to RetryPrintListenerAlt, which sends again with the stored SendType.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.PrintProgressDialog;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;

class InvoiceListFragment$PrintOrderListenerAlt implements IPrintOrderViaCashierPCListener {
  final InvoiceListFragment fragment;
  /**
   * Closed by whichever callback arrives, so it must be the dialog shown for this request.
   */
  final PrintProgressDialog progressDialog;
  final SendType sendType;

  InvoiceListFragment$PrintOrderListenerAlt(InvoiceListFragment fragment, PrintProgressDialog progressDialog, SendType sendType) {
    this.fragment = fragment;
    this.progressDialog = progressDialog;
    this.sendType = sendType;
  }
  
  @Override
  public void onResponsePrintComplete(PrintRequestResult result) {
    try {
      this.progressDialog.dismiss();
      return;
    } catch (Exception exception) {
      CommonUtils.logException(exception);
      return;
    } 
  }
  
  @Override
  public void onResponsePrintError(int errorCode) {
    try {
      // Dismissed before the retry dialog is shown so the two do not overlap; exceptions are
      // logged.
      this.progressDialog.dismiss();
      RetryPrintDialog retryPrintDialog = new RetryPrintDialog(this.fragment.getActivity(), new InvoiceListFragment$PrintOrderListenerAlt$RetryPrintListenerAlt(this));
      retryPrintDialog.show();
      return;
    } catch (Exception exception) {
      CommonUtils.logException(exception);
      return;
    } 
  }
}
