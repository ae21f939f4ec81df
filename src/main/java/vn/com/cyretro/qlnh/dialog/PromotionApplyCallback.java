/*
 * Answers the conflict confirmation raised from the birthday path: confirming applies the
 * continuation's item with its stored state, and declining clears the originating row's checkbox.
 * Exceptions are logged.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

class PromotionApplyCallback implements OnClickDialogListener {
    final ContinueApplyListener continueListener;

    PromotionApplyCallback(ContinueApplyListener continueListener) {
        this.continueListener = continueListener;
    }

    @Override
    public void clickButtonPositive(int id) {
        try {
            // Item and state come from the continuation, so they are those captured when the row
            // was clicked.
            this.continueListener.clickListener.dialog.setPromotionChecked(this.continueListener.item, this.continueListener.checked);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void clickButtonNegative(int id) {
        try {
            this.continueListener.clickListener.holder.chkSelector.setChecked(false);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
