/*
 * Handles the cashier PC's answer to a voucher print request and tries to let the done listener
 * learn that the flow has ended, even when a step throws. Completion closes the progress dialog
 * and calls onDone. An error closes it and offers retry, which validates the voucher card again
 * with the same listener, or skip, which calls onDone. Each catch logs the exception and then
 * falls back to onDone when the listener is non-null.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;

class PrintVoucherCashierListener implements IPrintOrderViaCashierPCListener {
    final TakeMoneyDialog takeMoneyDialog;
    final PrintProgressDialog progressDialog;
    final OnDoneListener doneListener;
    final VoucherCard voucherCard;

    PrintVoucherCashierListener(TakeMoneyDialog takeMoneyDialog, PrintProgressDialog progressDialog,
						OnDoneListener doneListener, VoucherCard voucherCard) {
        this.takeMoneyDialog = takeMoneyDialog;
        this.progressDialog = progressDialog;
        this.doneListener = doneListener;
        this.voucherCard = voucherCard;
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult builder) {
        // Marks whether control reached onDone: if dismiss throws, the flag is still false and the
        // catch calls onDone; once it is true, the catch only logs.
        boolean notifying = false;
        try {
            progressDialog.dismiss();
            notifying = true;
            doneListener.onDone();
        } catch (Exception e) {
            CommonUtils.logException(e);
            // If the exception came from doneListener.onDone itself, it is not called again here.
            if (!notifying && doneListener != null) {
                doneListener.onDone();
            }
        }
    }

    @Override
    public void onResponsePrintError(int pError) {
        try {
            progressDialog.dismiss();
            new RetryPrintDialog(takeMoneyDialog.getContext(), new RetryPrintDialog.IDialogListener() {
                @Override
                public void onRetryPrint(RetryPrintDialog dialog) {
                    try {
                        dialog.dismiss();
                        // If validateVoucherCard throws, the catch calls onDone, so a failed retry
                        // still ends the flow.
                        takeMoneyDialog.validateVoucherCard(voucherCard, doneListener);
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
