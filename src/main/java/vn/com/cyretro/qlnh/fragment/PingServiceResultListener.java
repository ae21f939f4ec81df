/*
 * Reacts to the result of a service ping. On success it asks AddOrderFragment to save the order
 * with the stored flag and callback. On failure it hides the progress dialog and shows a retry
 * dialog. That dialog's listener reads the same three fields back from this instance to repeat the
 * save.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.listener.IPingServiceResult;
import vn.com.cyretro.qlnh.listener.ISaveOrder;

class PingServiceResultListener implements IPingServiceResult {
    final AddOrderFragment fragment;
    final boolean withFlag;
    final ISaveOrder saveOrderCallback;

    @Override
    public void onFailed() {
        this.fragment.dismissProgressDialog();
        this.fragment.showRetryPrintDialog(new SaveOrderRetryDialogListener(this));
    }

    @Override
    public void onSuccess(int n, long n2) {
        try {
            // Exceptions from the save are only logged, so the caller of onSuccess never sees them
            // and no retry dialog is offered on this path.
            this.fragment.saveOrderWithFlag(this.withFlag, this.saveOrderCallback);
        }
        catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    PingServiceResultListener(AddOrderFragment addOrderFragment, boolean withFlag, ISaveOrder saveOrderCallback) {
        this.fragment = addOrderFragment;
        this.withFlag = withFlag;
        this.saveOrderCallback = saveOrderCallback;
    }
}
