/*
 * Reacts to the payment fragment's invoice print dialog. When the dialog closes, it updates the
 * invoice's temporary print count and then either continues with printOrderAndReturn or just
 * dismisses the dialog. On a print error it opens a retry dialog that keeps a reference to this
 * listener.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceExtension;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;

class PaymentFragmentPhilippines$PrintInvoiceListener implements PrintInvoiceDialog.IDialogListener {
  PaymentFragmentPhilippines$PrintInvoiceListener(final PaymentFragmentPhilippines fragment, boolean printAndReturn,
      boolean showDialog) {
    this.fragment = fragment;
    this.printAndReturn = printAndReturn;
    this.showDialog = showDialog;
  }

  final PaymentFragmentPhilippines fragment;

  final boolean printAndReturn;

  final boolean showDialog;

  @Override
  public void onClose(PrintInvoiceDialog dialog) {
    try {
      // Cập nhật lượt in tạm tính
      try {
        // This has its own try so that a failed count update is only logged and the steps after it
        // still run.
        SQLiteSAInvoiceExtension.getInstance().updatePrintTempCountBySAInvoice(this.fragment.invoice2);
      } catch (Exception ex) {
        CommonUtils.logException(ex);
      }

      PaymentBusiness.isOffPromotionCode(this.fragment.invoice2.getRefNo());

      // If printAndReturn is false, the fragment's printOrderAndReturn runs. If it is true, only
      // the print dialog is dismissed, and only when it is not null.
      if (!printAndReturn) {
        this.fragment.printOrderAndReturn();
      }
      else {
        if (this.fragment.printInvoiceDialog != null) {
          this.fragment.printInvoiceDialog.dismiss();
        }
      }
    } catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }

  @Override
  public void onPrintError() {
    // Passing this listener lets a retry reuse the same fragment and the same two flags.
    try {
      // Show dialog
      new RetryPrintDialog(this.fragment.getContext(), new PaymentFragmentPhilippines$RetryPrintListener(this)).show();
    } catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }
}
