/*
 * Handles the yes and no buttons of the conflict dialog that CouponApplyCallback opens, reading
 * the fragment, promotion item and coupon through that callback.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

class CouponConfirmDialogListener implements OnClickDialogListener {
    final CouponApplyCallback callback;

    @Override
    public void clickButtonNegative(int id) {
        // No clears promotions that no longer qualify and leaves the fragment's coupon field as it
        // was.
        try {
            callback.dialogCallback.paymentFragment.unselectInvalidPromotions();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void clickButtonPositive(int id) {
        try {
            // Yes repeats the direct apply steps of CouponApplyCallback but refreshes the adapter
            // last; an exception skips the remaining steps and is logged.
            callback.dialogCallback.paymentFragment.setPromotionSelected(callback.item, true);
            callback.dialogCallback.paymentFragment.coupon = callback.coupon;
            callback.dialogCallback.paymentFragment.invoiceProvider.onCouponApply(callback.dialogCallback.paymentFragment.coupon);
            callback.dialogCallback.paymentFragment.promotionAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    CouponConfirmDialogListener(CouponApplyCallback callback) {
        this.callback = callback;
    }
}
