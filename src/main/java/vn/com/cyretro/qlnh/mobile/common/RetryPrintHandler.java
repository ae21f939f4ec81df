package vn.com.cyretro.qlnh.mobile.common;

import android.app.ProgressDialog;

import vn.com.cyretro.qlnh.listener.IRetryPrintOrderViaPCHandler;

/**
 * Only closing matters here; retry does nothing, and close dismisses the dialog if one was given.
 */
class RetryPrintHandler implements IRetryPrintOrderViaPCHandler {
    final SendKitchenBarOrderHandler handler;
    final ProgressDialog dialog;

    @Override
    public void onPrintRetry() {
    }

    @Override
    public void onClose() {
        ProgressDialog progressDialog = this.dialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    RetryPrintHandler(SendKitchenBarOrderHandler sendKitchenBarOrderHandler, ProgressDialog progressDialog) {
        this.handler = sendKitchenBarOrderHandler;
        this.dialog = progressDialog;
    }

}
