package vn.com.cyretro.qlnh.mobile.controller;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

/**
 * Answers the no-network dialog for a normal save: negative leaves the screen, positive runs the
 * save again with the original confirmed flag. Errors are only logged.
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
            this.handler.fragment.saveOrder12(this.handler.confirmed, this.handler.saveCallback);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    BackPressConfirmListener(SaveCommonHandler saveCommonHandler) {
        this.handler = saveCommonHandler;
    }
}
