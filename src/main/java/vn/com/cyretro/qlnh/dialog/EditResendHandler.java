/*
 * Resend-prompt callback for SaveInvoiceRetryListener when there is no coupon. After the prompt it
 * hands the saved data to handleSaveInvoiceData, with no coupon step and no payment save.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.object.SAInvoiceData;

class EditResendHandler implements TakeMoneyDialog.IConfirmResendInvoice5FoodListener {

    final SaveInvoiceRetryListener saveListener;
    final SAInvoiceData data;

    EditResendHandler(SaveInvoiceRetryListener saveListener, SAInvoiceData data) {
        this.saveListener = saveListener;
        this.data = data;
    }

    @Override
    public void onNextAction() {
        saveListener.dialog.handleSaveInvoiceData(data);
    }
}
