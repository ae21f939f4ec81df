/*
 * Runs when the conflict confirm dialog opened by DonateItemPickListener is closed, deselecting
 * that listener's promotion on the Philippines fragment. Failures are only logged.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;

class PhilippinesPromotionConfirmClosedListener implements ConfirmDialog.OnDialogClosedListener {
    final DonateItemPickListener listener;

    PhilippinesPromotionConfirmClosedListener(DonateItemPickListener donateItemPickListener) {
        this.listener = donateItemPickListener;
    }

    @Override
    public void onClosed(ConfirmDialog confirmDialog) {
        try {
            listener.fragment.deselectPromotion(listener.promotion.getPromotionID());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
