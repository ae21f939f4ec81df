package vn.com.cyretro.qlnh.mobile.controller;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

/**
 * Handles the confirm dialog for leaving the screen: cancel leaves without saving, confirm saves
 * first.
 */
class BackPressConfirmListener implements OnClickDialogListener {
    final SaveCommonHandler handler;

    @Override
    public void clickButtonNegative(int i) {
        try {
            // Calls back press on the activity directly, so the fragment leaves without any
            // further prompt.
            this.handler.fragment.getActivity().onBackPressed();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void clickButtonPositive(int i) {
        try {
            this.handler.fragment.saveOrder12(this.handler.sendToKitchen, this.handler.saveCallback);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    BackPressConfirmListener(SaveCommonHandler saveCommonHandler) {
        this.handler = saveCommonHandler;
    }
}
