/*
 * Runs when the user accepts the in-use warning from CheckAreaUsedCallback. The positive button
 * passes the checked area to the fragment's deleteAreaIfNoChildren, and the negative button does
 * nothing.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

class ConfirmUsedAreaListener implements OnClickDialogListener {
    private final CheckAreaUsedCallback callback;

    @Override
    public void clickButtonPositive(int i) {
        try {
            MapSettingLeftFragment fragment = callback.fragment;
            fragment.deleteAreaIfNoChildren(callback.area);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void clickButtonNegative(int i) {
    }

    ConfirmUsedAreaListener(CheckAreaUsedCallback callback) {
        this.callback = callback;
    }
}
