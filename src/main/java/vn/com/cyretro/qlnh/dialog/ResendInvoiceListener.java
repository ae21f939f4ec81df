/*
 * Passes the handler's invoice data to the dialog reached through its save listener once the
 * resend confirmation moves on.
 */
package vn.com.cyretro.qlnh.dialog;

class ResendInvoiceListener implements TakeMoneyDialog.IConfirmResendInvoice5FoodListener {

    final CouponCommitHandler commitHandler;

    ResendInvoiceListener(CouponCommitHandler commitHandler) {
        this.commitHandler = commitHandler;
    }

    @Override
    public void onNextAction() {
        commitHandler.saveListener.dialog.onInvoiceDataLoaded(commitHandler.data);
    }
}
