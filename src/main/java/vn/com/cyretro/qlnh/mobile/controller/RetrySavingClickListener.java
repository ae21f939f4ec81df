/*
 * Retry handler for the dialog shown when a ping or saving action fails. The positive button runs
 * pingThenSave again with the same fragment and action, and the negative button does nothing.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

class RetrySavingClickListener implements OnClickDialogListener {
    final SavingPingListener savingPingListener;

    @Override
    public void clickButtonPositive(int i) {
        try {
            savingPingListener.fragment.pingThenSave(savingPingListener.action);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void clickButtonNegative(int i) {

    }

    RetrySavingClickListener(SavingPingListener savingPingListener) {
        this.savingPingListener = savingPingListener;
    }
}
