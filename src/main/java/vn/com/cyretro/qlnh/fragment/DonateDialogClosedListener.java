/*
 * Unselects a donate promotion by its ID when its confirm dialog closes, using the fragment and
 * promotion held by the wrapped DonatePromotionListener; any exception is logged and not rethrown.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;

class DonateDialogClosedListener implements ConfirmDialog.OnDialogClosedListener {
    final PaymentOptionFragment.DonatePromotionListener pickerListener;

    @Override
    public void onClosed(ConfirmDialog confirmDialog) {
        try {
            pickerListener.paymentFragment.unselectPromotion(pickerListener.promotion.getPromotionID());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    DonateDialogClosedListener(PaymentOptionFragment.DonatePromotionListener pickerListener) {
        this.pickerListener = pickerListener;
    }
}
