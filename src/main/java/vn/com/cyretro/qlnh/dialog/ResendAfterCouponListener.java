/*
 * Runs after the resend-invoice confirmation in the coupon path of SaveInvoiceListener.
 */
package vn.com.cyretro.qlnh.dialog;

/**
 * IConfirmResendInvoice5FoodListener (sau commit coupon): onNextAction -> commitCouponIfNeeded(data.invoice), lockCouponThenSave(data).
 */
class ResendAfterCouponListener implements TakeMoneyDialogInternational.IConfirmResendInvoice5FoodListener {

    @Override
    public void onNextAction() {
        // Mirrors the else branch of CouponCommitListener. Coupon commit happens before the lock
        // and save, and errors are not caught here.
        couponListener.saveListener.takeMoneyDialog.commitCouponIfNeeded(couponListener.data.getSaInvoice());
        couponListener.saveListener.takeMoneyDialog.lockCouponThenSave(couponListener.data);
    };

    final CouponCommitListener couponListener;

    ResendAfterCouponListener(CouponCommitListener couponListener) {
        super();
        this.couponListener = couponListener;
    }
}
