package vn.com.cyretro.qlnh.mobile.controller;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

/**
 * Answers the no-network dialog for a normal save: negative leaves the screen, positive completes
 * the save flow with the original confirmed flag. Errors are only logged.
 */
class BackPressConfirmListener implements OnClickDialogListener {
    final SaveCommonHandler handler;

    BackPressConfirmListener(SaveCommonHandler handler) {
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
            handler.fragment.onSaveOrderCompleted(handler.confirmed);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
