/*
 * Resumes payment after the membership step by calling the dialog's confirmPaymentWithRefCheck
 * with the view held by the ConflictHandler behind the saved SaveInvoiceListener.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.dialog.TakeMoneyDialogPhilippines.SaveInvoiceListener;

class PaymentContinueListener implements TakeMoneyDialogPhilippines.IPaymentWithMembershipListener {
    final SaveInvoiceListener saveListener;

    @Override
    public void onContinuePayment() {
        this.saveListener.handler.owner.confirmPaymentWithRefCheck(this.saveListener.handler.view);
    }

    PaymentContinueListener(SaveInvoiceListener a) {
        this.saveListener = a;
    }
}
