package vn.com.cyretro.qlnh.mobile.controller;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

/**
 * Answers the no-network dialog for the payment save: negative leaves the screen, positive calls
 * saveOrder11 with the payment callback. Errors are only logged.
 */
class LeaveOrRetryPaymentListener implements OnClickDialogListener {
    final SaveOrderPaymentHandler handler;

    LeaveOrRetryPaymentListener(SaveOrderPaymentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void clickButtonNegative(int option) {
        try {
            handler.fragment.getActivity().onBackPressed();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void clickButtonPositive(int option) {
        try {
            handler.fragment.saveOrder11(handler.paymentCallback);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
