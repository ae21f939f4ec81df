/*
 * Clears the checkbox of the promotion row that opened a conflict confirmation whenever that
 * confirmation closes, logging any exception instead of throwing it.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CommonUtils;

class CheckBoxResetOnCloseListener implements ConfirmDialog.OnDialogClosedListener {
    final PromotionCheckClickListener clickListener;

    CheckBoxResetOnCloseListener(PromotionCheckClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClosed(ConfirmDialog dialog) {
        try {
            this.clickListener.holder.chkSelector.setChecked(false);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
