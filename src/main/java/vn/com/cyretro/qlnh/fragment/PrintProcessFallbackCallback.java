/*
 * Finishes the flow after the order is saved following a print error, with the same steps as
 * PrintProcessCallback. On success it hides the loading dialog, then either reports a payment
 * request success or notifies the listener. On failure it shows a toast saying the payment request
 * did not succeed.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.listener.IProcessOrderCallback;

class PrintProcessFallbackCallback implements IProcessOrderCallback {
    final PrintOrderCallback printOrderCallback;

    PrintProcessFallbackCallback(PrintOrderCallback printOrderCallback) {
        this.printOrderCallback = printOrderCallback;
    }

    @Override
    public void onSuccess() {
        try {
            printOrderCallback.fragment.hideLoadingDialog();
            // When payment was requested the listener is skipped, so a print error still counts as
            // a payment request success if the save worked.
            if (printOrderCallback.requestPayment) {
                printOrderCallback.fragment.onRequestPaymentSuccess();
            } else if (printOrderCallback.listener != null) {
                printOrderCallback.listener.onCheckProductCompleted();
            }
        } catch (Exception ex) {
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
