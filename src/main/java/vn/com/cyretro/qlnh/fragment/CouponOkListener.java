/*
 * Handles the yes and no buttons of the conflict dialog that PaymentDialogCallback.onApplyCoupon
 * opens, holding the promotion item and coupon the dialog is about. Yes marks the item selected,
 * stores the coupon on the fragment and forwards it to the invoice provider, then refreshes the
 * list. No only clears promotions that are no longer valid.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;

class CouponOkListener implements OnClickDialogListener {
    final PaymentDialogCallback dialogCallback;
    final PaymentOptionFragment.PromotionItem item;
    final SAInvoiceCoupon coupon;

    @Override
    public void clickButtonNegative(int id) {
        try {
            dialogCallback.paymentFragment.unselectInvalidPromotions();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void clickButtonPositive(int id) {
        try {
            // An exception at any step is logged and not rethrown, so the steps after it do not
            // run.
            dialogCallback.paymentFragment.setPromotionSelected(item, true);
            dialogCallback.paymentFragment.coupon = coupon;
            dialogCallback.paymentFragment.invoiceProvider.onCouponApply(dialogCallback.paymentFragment.coupon);
            dialogCallback.paymentFragment.promotionAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    CouponOkListener(PaymentDialogCallback dialogCallback, PaymentOptionFragment.PromotionItem item, SAInvoiceCoupon coupon) {
        this.dialogCallback = dialogCallback;
        this.item = item;
        this.coupon = coupon;
    }
}
