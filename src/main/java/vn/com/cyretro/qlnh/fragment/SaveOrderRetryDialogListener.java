/*
 * Handles the buttons of the retry dialog shown after a failed service ping. Positive repeats
 * saveOrderWithFlag with the flag and callback held by the ping listener and logs any exception.
 * Negative does nothing, so no save is attempted on that path.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

class SaveOrderRetryDialogListener implements OnClickDialogListener {
    final PingServiceResultListener pingListener;

    @Override
    public void clickButtonPositive(int n) {
        try {
            final PingServiceResultListener pingServiceResultListener = this.pingListener;
            pingServiceResultListener.fragment.saveOrderWithFlag(pingServiceResultListener.withFlag, this.pingListener.saveOrderCallback);
        }
        catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void clickButtonNegative(int n) {
    }

    SaveOrderRetryDialogListener(PingServiceResultListener pingListener) {
        this.pingListener = pingListener;
    }
}
