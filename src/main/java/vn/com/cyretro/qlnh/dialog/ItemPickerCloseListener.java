/*
 * When the conflict confirmation raised after picking donate items closes, unchecks the promotion
 * in the promotion dialog by its ID, logging any exception instead of throwing it.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CommonUtils;

class ItemPickerCloseListener implements ConfirmDialog.OnDialogClosedListener {
    final ItemPickerListener pickerListener;

    ItemPickerCloseListener(ItemPickerListener pickerListener) {
        this.pickerListener = pickerListener;
    }

    @Override
    public void onClosed(ConfirmDialog dialog) {
        try {
            this.pickerListener.dialog.uncheckPromotion(this.pickerListener.promotion.getPromotionID());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
