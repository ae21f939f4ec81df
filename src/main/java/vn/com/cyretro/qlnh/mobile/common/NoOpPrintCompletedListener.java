/*
 * Print-completed listener whose success and error callbacks both do nothing, so the print outcome
 * triggers nothing further. It keeps the save callback it was made with.
 */
package vn.com.cyretro.qlnh.mobile.common;

import vn.com.cyretro.qlnh.listener.IPrintOrderCompleted;

class NoOpPrintCompletedListener implements IPrintOrderCompleted {
    final SaveOrderResultCallback callback;

    NoOpPrintCompletedListener(SaveOrderResultCallback saveOrderResultCallback) {
        this.callback = saveOrderResultCallback;
    }

    @Override
    public void onPrintCompleted() {
    }

    @Override
    public void onPrintError() {
    }

}
