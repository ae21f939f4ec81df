/*
 * Resend-prompt callback for SaveInvoiceReceiptListener when there is no coupon. It only calls
 * finishAfterDelay, so nothing else happens after the prompt.
 */
package vn.com.cyretro.qlnh.dialog;

class ReceiptResendHandler implements TakeMoneyDialog.IConfirmResendInvoice5FoodListener {

    final SaveInvoiceReceiptListener saveListener;

    ReceiptResendHandler(SaveInvoiceReceiptListener saveListener) {
        this.saveListener = saveListener;
    }

    @Override
    public void onNextAction() {
        saveListener.dialog.finishAfterDelay();
    }
}
