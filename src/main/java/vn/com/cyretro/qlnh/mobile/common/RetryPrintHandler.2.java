package vn.com.cyretro.qlnh.mobile.common;

import androidx.fragment.app.e_2;

import vn.com.cyretro.qlnh.listener.IRetryPrintOrderViaPCHandler;

/**
 * Handles the retry and close choices of a failed print via PC.
 */
class RetryPrintHandler implements IRetryPrintOrderViaPCHandler {
    final e_2 activity;

    RetryPrintHandler(e_2 activity) {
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
