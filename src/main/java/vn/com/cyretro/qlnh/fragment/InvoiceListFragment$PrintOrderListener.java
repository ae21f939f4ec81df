/*
 * Receives the result of a print request made through IPrintOrderViaCashierPCListener. Both
 * outcomes close the progress dialog. An error also opens a RetryPrintDialog, whose retry sends
 * the request again with the stored SendType.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.PrintProgressDialog;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;

class InvoiceListFragment$PrintOrderListener implements IPrintOrderViaCashierPCListener {
  final InvoiceListFragment fragment;
  /**
   * Dismissed by either callback, so it must be the dialog shown for this request.
   */
  final PrintProgressDialog progressDialog;
  final SendType sendType;

  InvoiceListFragment$PrintOrderListener(InvoiceListFragment fragment, PrintProgressDialog progressDialog, SendType sendType) {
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
      this.progressDialog.dismiss();
      // The progress dialog is closed first so the two dialogs do not overlap; any exception is
      // logged.
      RetryPrintDialog retryPrintDialog = new RetryPrintDialog(this.fragment.getActivity(), new InvoiceListFragment$PrintOrderListener$RetryPrintListener(this));
      retryPrintDialog.show();
      return;
    } catch (Exception exception) {
      CommonUtils.logException(exception);
      return;
    } 
  }
}
