package vn.com.cyretro.qlnh.mobile.common;

import vn.com.cyretro.qlnh.listener.IRetryPrintOrderViaPCHandler;
import androidx.fragment.app.FragmentActivity;

/**
 * Handles the retry and close choices of a failed print via PC.
 */
class RetryPrintHandler implements IRetryPrintOrderViaPCHandler {
    final FragmentActivity activity;

    RetryPrintHandler(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrintRetry() {
        // The old progress dialog is dismissed before a new one is shown for the retry, so only
        // one is open at a time.
        MobileOrderHelper.dismissProgress();
        MobileOrderHelper.showProgressDialog(activity);
    }

    @Override
    public void onClose() {
        MobileOrderHelper.dismissProgress();
    }
}
