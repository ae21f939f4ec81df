/*
 * Handles the buttons of the dialog shown when the ping to the local service fails. Confirming
 * retries the save and send, and cancelling does nothing.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

class RetryDialogListener implements OnClickDialogListener {
    final PingResultHandler handler;

    RetryDialogListener(PingResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void clickButtonPositive(int i) {
        // The ping is not repeated, and the listener is passed directly rather than wrapped, so
        // reloadAfter does not apply on this path.
        handler.fragment.saveAndSendOrder(handler.orderExtension, handler.shouldSend, null, null, handler.listener);
    }

    @Override
    public void clickButtonNegative(int i) {
    }
}
