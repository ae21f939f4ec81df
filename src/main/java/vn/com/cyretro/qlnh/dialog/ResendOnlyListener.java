/*
 * Next action after the resend-invoice prompt when the invoice was saved without a coupon. It only
 * ends the print flow, since there is no coupon to commit.
 */
package vn.com.cyretro.qlnh.dialog;

/** IConfirmResendInvoice5FoodListener (khong coupon): onNextAction -> finishAfterPrint(). */
class ResendOnlyListener implements TakeMoneyDialogInternational.IConfirmResendInvoice5FoodListener {

    @Override
    public void onNextAction() {
        saveListener.takeMoneyDialog.finishAfterPrint();
    };

    final SaveWithoutCouponListener saveListener;

    ResendOnlyListener(SaveWithoutCouponListener saveListener) {
        super();
        this.saveListener = saveListener;
    }
}
