/*
 * Runs after the resend prompt raised by CouponCommitEditHandler. It applies the coupon to the
 * saved invoice and then hands the data to handleSaveInvoiceData, reaching both through the commit
 * handler's fields.
 */
package vn.com.cyretro.qlnh.dialog;

class EditResendConfirmHandler implements TakeMoneyDialog.IConfirmResendInvoice5FoodListener {

    final CouponCommitEditHandler commitHandler;

    EditResendConfirmHandler(CouponCommitEditHandler commitHandler) {
        this.commitHandler = commitHandler;
    }

    @Override
    public void onNextAction() {
        commitHandler.saveListener.dialog.applyCoupon(commitHandler.data.getSaInvoice());
        commitHandler.saveListener.dialog.handleSaveInvoiceData(commitHandler.data);
    }
}
