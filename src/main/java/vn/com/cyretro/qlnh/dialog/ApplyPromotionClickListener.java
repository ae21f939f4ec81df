/*
 * Answers the conflict confirmation raised when a promotion row is checked: confirming applies the
 * pending check state through the promotion dialog, and declining clears that row's checkbox. Both
 * handlers log exceptions instead of letting them escape.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

class ApplyPromotionClickListener implements OnClickDialogListener {
    final PromotionCheckClickListener clickListener;
    final QSPromotionDialog.PromotionItem item;
    /**
     * The checkbox state captured at click time, replayed when the user confirms.
     */
    final boolean checked;

    ApplyPromotionClickListener(PromotionCheckClickListener clickListener, QSPromotionDialog.PromotionItem item, boolean checked) {
        this.clickListener = clickListener;
        this.item = item;
        this.checked = checked;
    }

    @Override
    public void clickButtonPositive(int id) {
        try {
            this.clickListener.dialog.setPromotionChecked(this.item, this.checked);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void clickButtonNegative(int id) {
        try {
            this.clickListener.holder.chkSelector.setChecked(false);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
