/*
 * Finishes the flow after the order is saved following a successful print. On success it hides the
 * loading dialog, then either reports a payment request success to the fragment or tells the
 * listener that checking is complete. On failure it hides the dialog and shows a toast saying the
 * payment request did not succeed.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.listener.IProcessOrderCallback;

class PrintProcessCallback implements IProcessOrderCallback {
    final PrintOrderCallback printOrderCallback;

    PrintProcessCallback(PrintOrderCallback printOrderCallback) {
        this.printOrderCallback = printOrderCallback;
    }

    @Override
    public void onSuccess() {
        try {
            printOrderCallback.fragment.hideLoadingDialog();
            // requestPayment takes precedence, so the listener is not called when payment was
            // requested.
            if (printOrderCallback.requestPayment) {
                printOrderCallback.fragment.onRequestPaymentSuccess();
            } else if (printOrderCallback.listener != null) {
                printOrderCallback.listener.onCheckProductCompleted();
            }
        } catch (Exception ex) {
            // The dialog is hidden again here because the exception may have been thrown before or
            // during the first hide.
            printOrderCallback.fragment.hideLoadingDialog();
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onFaild() {
        try {
            printOrderCallback.fragment.hideLoadingDialog();
            printOrderCallback.fragment.showToast(R.string.common_msg_request_payment_not_success);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
