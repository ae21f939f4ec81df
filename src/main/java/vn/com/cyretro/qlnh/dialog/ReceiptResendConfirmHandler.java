/*
 * Resend-prompt callback created by CouponCommitReceiptHandler. After the prompt it applies the
 * coupon to the saved invoice and then closes the dialog through finishAfterDelay, in that order.
 */
package vn.com.cyretro.qlnh.dialog;

class ReceiptResendConfirmHandler implements TakeMoneyDialog.IConfirmResendInvoice5FoodListener {
    final CouponCommitReceiptHandler commitHandler;

    ReceiptResendConfirmHandler(CouponCommitReceiptHandler commitHandler) {
        this.commitHandler = commitHandler;
    }

    @Override
    public void onNextAction() {
        commitHandler.saveListener.dialog.applyCoupon(commitHandler.data.getSaInvoice());
        commitHandler.saveListener.dialog.finishAfterDelay();
    }
}
