/*
 * Resend-prompt callback for SaveInvoiceListener when there is no coupon. After the prompt it
 * passes the saved data to onInvoiceDataLoaded without saving payments, as with any edited paid
 * invoice.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.object.SAInvoiceData;

class ResendConfirmHandler implements TakeMoneyDialog.IConfirmResendInvoice5FoodListener {

    final SaveInvoiceListener saveListener;
    final SAInvoiceData data;

    ResendConfirmHandler(SaveInvoiceListener saveListener, SAInvoiceData data) {
        this.saveListener = saveListener;
        this.data = data;
    }

    @Override
    public void onNextAction() {
        saveListener.dialog.onInvoiceDataLoaded(data);
    }
}
