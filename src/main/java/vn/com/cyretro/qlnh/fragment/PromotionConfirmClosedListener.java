/*
 * Runs when the conflict confirm dialog opened by PromotionPickerListener is closed, unselecting
 * that picker's promotion on the payment fragment. Any exception is only logged.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;

class PromotionConfirmClosedListener implements ConfirmDialog.OnDialogClosedListener {
    final PromotionPickerListener picker;

    PromotionConfirmClosedListener(PromotionPickerListener donateItemPickerListener) {
        this.picker = donateItemPickerListener;
    }

    @Override
    public void onClosed(ConfirmDialog confirmDialog) {
        try {
            picker.fragment.unselectPromotion(picker.promotion.getPromotionID());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
