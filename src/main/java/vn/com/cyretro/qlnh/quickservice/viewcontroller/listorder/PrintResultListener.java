/*
 * Receives the outcome of a print sent through the cashier PC. On completion it closes the loading
 * dialog and signals done. On error it closes the dialog and offers a RetryPrintDialog, whose
 * RetryPrintListener reuses this object's dialog, card and listener to run payVoucherOnline again
 * or to skip. If closing or showing a dialog throws, the done listener is called so the flow still
 * ends.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.listorder;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.OnDoneListener;
import vn.com.cyretro.qlnh.dialog.LoadingDialog;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;

class PrintResultListener implements IPrintOrderViaCashierPCListener {
    final TakeMoneyDialogQS takeMoneyDialog;

    @Override
    public void onResponsePrintComplete(PrintRequestResult printRequestResult) {
        // If dismissing throws, the listener is still called so the payment flow is
        // not left waiting.
        boolean notifying = false;
        try {
            this.progressDialog.dismiss();
            // notifying is set just before onDone, so the catch calls onDone only when dismiss
            // itself threw, and onDone is never called twice.
            notifying = true;
            this.listener.onDone();
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (!notifying && this.listener != null) {
                this.listener.onDone();
            }
        }
    }

    @Override
    public void onResponsePrintError(int i) {
        try {
            this.progressDialog.dismiss();
            new RetryPrintDialog(this.takeMoneyDialog.getContext(), new RetryPrintListener(this)).show();
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (this.listener != null) {
                this.listener.onDone();
            }
        }
    }

    PrintResultListener(TakeMoneyDialogQS takeMoneyDialog, LoadingDialog progressDialog, OnDoneListener listener, VoucherCard card) {
        this.takeMoneyDialog = takeMoneyDialog;
        this.progressDialog = progressDialog;
        this.listener = listener;
        this.card = card;
    }

    /**
     * Dismissed first on both outcomes, before anything else happens.
     */
    final LoadingDialog progressDialog;
    final OnDoneListener listener;
    final VoucherCard card;
}
