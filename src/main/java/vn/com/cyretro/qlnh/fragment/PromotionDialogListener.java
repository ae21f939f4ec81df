/*
 * Handles the conflict dialog buttons for a row's promotion toggle, reading the holder, item and
 * requested state from the PromotionCheckCallback that opened it. No unchecks the row's selector.
 * Yes applies the requested selection and then clears promotions that no longer qualify.
 * Exceptions are logged and not rethrown.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

class PromotionDialogListener implements OnClickDialogListener {
    final PromotionCheckCallback checkCallback;

    @Override
    public void clickButtonNegative(int id) {
        try {
            checkCallback.holder.chkSelector.setChecked(false);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void clickButtonPositive(int id) {
        try {
            checkCallback.holder.paymentFragment.setPromotionSelected(checkCallback.item, checkCallback.checked);
            checkCallback.holder.paymentFragment.unselectInvalidPromotions();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    PromotionDialogListener(PromotionCheckCallback checkCallback) {
        this.checkCallback = checkCallback;
    }
}
