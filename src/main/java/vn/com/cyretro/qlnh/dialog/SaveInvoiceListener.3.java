package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.controller.PermissionManager;

/**
 * Continues the payment once the coupon lock reports that the invoice can be saved.
 */
class SaveInvoiceListener implements TakeMoneyDialogPhilippines.ILockCouponListener {
    final ConflictHandler handler;

    @Override
    public void onSAInvoiceCanSave() {
        // Editing an invoice that is already paid skips the membership check and goes straight to
        // confirmation.
        if (!this.handler.owner.dataProvider.isEditInvoiceAfterPaid()) {
            // The membership step runs only when permitted; otherwise confirmation follows
            // directly.
            if (PermissionManager.getInstance().isMemberShipAllowed()) {
                this.handler.owner
                    .checkPaymentWithMembership(this.handler.view, new PaymentContinueListener(this));
            } else {
                this.handler.owner
                    .confirmPaymentWithRefCheck(
                        this.handler.view);
            }
        } else {
            this.handler.owner.confirmPaymentWithRefCheck(this.handler.view);
        }
    }

    SaveInvoiceListener(ConflictHandler z) {
        this.handler = z;
    }
}
