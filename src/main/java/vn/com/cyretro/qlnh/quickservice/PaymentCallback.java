/*
 * Receives the payment decision for the add-order confirm path. Only the continue-save callback
 * acts; the ref-number, error, conflict and draft callbacks do nothing.
 */
package vn.com.cyretro.qlnh.quickservice;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;

class PaymentCallback implements PaymentFragment.IPaymentCallback {
    final AddOrderDialogListener owner;

    @Override
    public void onContinuePaymentWithContinuousRefNo() {

    }

    @Override
    public void onGetPaymentContinuousError() {

    }

    @Override
    public void onConflictWhenGetRefNo() {

    }

    @Override
    public void onSavePaymentBillDraft(boolean isContinuingOpenShift) {

    }

    @Override
    public void onContinueSavePayment(boolean isSaveAndPrint) {
        // The save-and-print flag sets the fragment's editable state before saving.
        // onNothingChanged runs only after saveOrder returns without throwing.
        try {
            owner.activity.addOrderFragment.setEditable(isSaveAndPrint);
            owner.activity.addOrderFragment.saveOrder(false, null, false, false, false);
            owner.navigate.onNothingChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    PaymentCallback(AddOrderDialogListener owner) {
        this.owner = owner;
    }
}
