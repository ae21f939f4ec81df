/*
 * Runs after the resend-invoice confirmation in the coupon-commit path of
 * SaveWithoutCouponListener.
 */
package vn.com.cyretro.qlnh.dialog;

/**
 * IConfirmResendInvoice5FoodListener (sau commit coupon): onNextAction -> commitCouponIfNeeded(data.invoice), finishAfterPrint().
 */
class ResendAfterCommitListener implements TakeMoneyDialogInternational.IConfirmResendInvoice5FoodListener {

    @Override
    public void onNextAction() {
        // The same commit-then-finish pair as the else branch of CommitCouponListener, run only
        // after the resend prompt completes. There is no try/catch here, so an exception reaches
        // the caller.
        commitListener.saveListener.takeMoneyDialog.commitCouponIfNeeded(commitListener.data.getSaInvoice());
        commitListener.saveListener.takeMoneyDialog.finishAfterPrint();
    };

    final CommitCouponListener commitListener;

    ResendAfterCommitListener(CommitCouponListener commitListener) {
        super();
        this.commitListener = commitListener;
    }
}
