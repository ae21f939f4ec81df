package vn.com.cyretro.qlnh.mobile.common;

import android.app.ProgressDialog;

import androidx.fragment.app.FragmentActivity;

import vn.com.cyretro.qlnh.listener.IRetryPrintOrderViaPCHandler;

/**
 * Handles the retry and close choices of a failed print via PC. Made with a progress dialog, only
 * closing matters: retry does nothing and close dismisses that dialog. Made with an activity, a
 * retry shows a new shared progress dialog and close dismisses it.
 */
class RetryPrintHandler implements IRetryPrintOrderViaPCHandler {
    final SendKitchenBarOrderHandler handler;
    final ProgressDialog dialog;
    final FragmentActivity activity;

    RetryPrintHandler(SendKitchenBarOrderHandler sendKitchenBarOrderHandler, ProgressDialog progressDialog) {
        this.handler = sendKitchenBarOrderHandler;
        this.dialog = progressDialog;
        this.activity = null;
    }

    RetryPrintHandler(FragmentActivity activity) {
        this.handler = null;
        this.dialog = null;
        this.activity = activity;
    }

    @Override
    public void onPrintRetry() {
        if (activity != null) {
            // The old progress dialog is dismissed before a new one is shown for the retry, so
            // only one is open at a time.
            MobileOrderHelper.dismissProgress();
            MobileOrderHelper.showProgressDialog(activity);
        }
    }

    @Override
    public void onClose() {
        if (activity != null) {
            MobileOrderHelper.dismissProgress();
        } else if (dialog != null) {
            dialog.dismiss();
        }
    }
}
