/*
 * Handles the retry dialog's positive button. It reads the flag, activity, order, event type and
 * completed listener from its ping callback and calls saveOrderWithProgress, logging any
 * exception. The negative button does nothing.
 */
package vn.com.cyretro.qlnh.mobile.common;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

class PositiveClickListener implements OnClickDialogListener {
    final PingServiceCallback pingCallback;

    @Override
    public void clickButtonPositive(int i11) {
        try {
            PingServiceCallback pingServiceCallback = this.pingCallback;
            // The ping callback's dialog is not passed on; only the five values listed are.
            MobileOrderHelper.saveOrderWithProgress(pingServiceCallback.useDialog, pingServiceCallback.activity, pingServiceCallback.order, pingServiceCallback.eventType, pingServiceCallback.completed);
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    PositiveClickListener(PingServiceCallback pingServiceCallback) {
        this.pingCallback = pingServiceCallback;
    }

    @Override
    public void clickButtonNegative(int i11) {
    }

}
