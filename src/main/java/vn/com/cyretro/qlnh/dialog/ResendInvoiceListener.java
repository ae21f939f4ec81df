package vn.com.cyretro.qlnh.dialog;

/**
 * Resend confirmation. Continuing reloads the dialog with the handler's invoice data.
 */
class ResendInvoiceListener implements TakeMoneyDialog.IConfirmResendInvoice5FoodListener {
    final CouponCommitHandler handler;

    ResendInvoiceListener(CouponCommitHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onNextAction() {
        handler.outer.takeMoneyDialog.onInvoiceDataLoaded(handler.invoiceData);
    }
}
