/*
 * Reacts to the cashier PC print result for a voucher payment. Success and error both dismiss the
 * progress dialog. Success then notifies the done callback. Error opens a retry dialog whose
 * VoucherPrintRetryListener reuses this object's card and callback for payByVoucher. Each catch
 * block tries to report done, so a failure does not stall the caller.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;

/**
 * IPrintOrderViaCashierPCListener cua payByVoucher: fields takeMoneyDialog, progressDialog, doneListener, card. onComplete -> progress.dismiss; doneListener.onDone(). onError -> progress.dismiss; new RetryPrintDialog(getContext(), new VoucherPrintRetryListener()).show(). Exception -> doneListener != null -> doneListener.onDone().
 */
class VoucherPrintListener implements IPrintOrderViaCashierPCListener {

    @Override
    public void onResponsePrintComplete(PrintRequestResult result) {
        // Marks whether onDone was reached, so the catch calls it only when the failure came
        // before. Example: dismiss throws, the flag is false, and onDone is called once from the
        // catch. If onDone itself throws, the flag is true and it is not called again.
        boolean notifying = false;
        try {
            progressDialog.dismiss();
            notifying = true;
            doneListener.onDone();
        } catch (Exception e) {
            CommonUtils.logException(e);
            // Also skipped when doneListener is null. In that case the direct call above threw,
            // with the flag already true.
            if (!notifying && doneListener != null){
                doneListener.onDone();
            }
        }
    };

    @Override
    public void onResponsePrintError(int errorCode) {
        try {
            progressDialog.dismiss();
            // Built before show so the retry listener holds this object and can reach card and
            // doneListener.
            var dlg = new RetryPrintDialog(takeMoneyDialog.getContext(),new VoucherPrintRetryListener(this));
            dlg.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
            // If the retry dialog cannot be shown, the flow is reported done instead of waiting on
            // a dialog that never appeared.
            if (doneListener != null){
                doneListener.onDone();
            }
        }
    };

    final TakeMoneyDialogInternational takeMoneyDialog;
    final PrintProgressDialog progressDialog;
    final OnDoneListener doneListener;
    /**
     * Not read here. VoucherPrintRetryListener passes it to payByVoucher.
     */
    final VoucherCard card;

    VoucherPrintListener(TakeMoneyDialogInternational takeMoneyDialog,PrintProgressDialog progressDialog,OnDoneListener doneListener,VoucherCard card) {
        super();
        this.takeMoneyDialog = takeMoneyDialog;
        this.progressDialog = progressDialog;
        this.doneListener = doneListener;
        this.card = card;
    }
}
