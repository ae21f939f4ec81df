/*
 * Callback for the service ping started by pingThenSave. A successful ping runs the action's
 * onPreSaving and then onSaving. A failed ping, or an exception from either step, hides the
 * spinner and offers a retry dialog that repeats the whole ping-then-save sequence.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.listener.IPingServiceResult;

class SavingPingListener implements IPingServiceResult {
    final CheckProductFragmentMobile fragment;
    final CheckProductFragmentMobile.ISavingAction action;

    @Override
    public void onFailed() {
        fragment.dismissProgress();
        fragment.showRetryDialog(new RetrySavingClickListener(this));
    }

    @Override
    public void onSuccess(int ping, long startTime) {
        try {
            action.onPreSaving();
            action.onSaving();
        } catch (Exception e) {
            CommonUtils.logException(e);
            fragment.dismissProgress();
            fragment.showRetryDialog(new RetrySavingClickListener(this));
        }
    }

    SavingPingListener(CheckProductFragmentMobile checkProductFragmentMobile, CheckProductFragmentMobile.ISavingAction savingAction) {
        this.fragment = checkProductFragmentMobile;
        this.action = savingAction;
    }
}
