/*
 * Handles the cashier PC's reply to a print request made during voucher payment. Every outcome
 * ends by calling doneListener.onDone so the caller can continue. On success it closes the
 * progress dialog and signals done. On an error reply it shows a retry dialog: retry hands the
 * stored voucherCard and doneListener to payByVoucher, and skip only signals done. Each catch that
 * handles an exception also calls onDone when doneListener is non-null, so a failure still reports
 * the end of the flow.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;

/**
 * Lắng nghe kết quả yêu cầu in qua máy thu ngân
 */
class PrintOrderDoneListener implements IPrintOrderViaCashierPCListener {
    final TakeMoneyDialogPhilippines philippines;
    final PrintProgressDialog progressDialog;
    final OnDoneListener doneListener;
    /**
     * Voucher passed to payByVoucher when the user chooses retry.
     */
    final VoucherCard voucherCard;

    PrintOrderDoneListener(TakeMoneyDialogPhilippines philippines
            , PrintProgressDialog progressDialog
            , OnDoneListener doneListener
            , VoucherCard voucherCard) {
        this.philippines = philippines;
        this.progressDialog = progressDialog;
        this.doneListener = doneListener;
        this.voucherCard = voucherCard;
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult result) {
        boolean notifying = false;
        try {
            // A throw from dismiss still reaches onDone in the catch; a throw from onDone itself
            // does not call it again.
            progressDialog.dismiss();
            notifying = true;
            doneListener.onDone();
        } catch (Exception e) {
            CommonUtils.logException(e);
            // With a null doneListener, the call in the try throws only after notifying is already
            // true, so this branch is skipped and the exception is only logged.
            if (!notifying && doneListener != null) {
                doneListener.onDone();
            }
        }
    }

    @Override
    public void onResponsePrintError(int error) {
        try {
            // The progress dialog is dismissed before the retry dialog is built. If dismissal
            // throws, the retry dialog never appears and the outer catch signals done.
            progressDialog.dismiss();
            new RetryPrintDialog(philippines.getContext(), new RetryPrintDialog.IDialogListener() {
                @Override
                public void onRetryPrint(RetryPrintDialog dialog) {
                    try {
                        dialog.dismiss();
                        // Retry passes the same voucher and listener on. If payByVoucher throws,
                        // done is signalled from the catch instead.
                        philippines.payByVoucher(voucherCard, doneListener);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                        if (doneListener != null) {
                            doneListener.onDone();
                        }
                    }
                }

                @Override
                public void onSkip(RetryPrintDialog dialog) {
                    try {
                        dialog.dismiss();
                        // Skip ends the flow without printing. A null doneListener makes this line
                        // throw, and the null check in the catch then skips the second call.
                        doneListener.onDone();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                        if (doneListener != null) {
                            doneListener.onDone();
                        }
                    }
                }
            }).show();
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (doneListener != null) {
                doneListener.onDone();
            }
        }
    }
}
