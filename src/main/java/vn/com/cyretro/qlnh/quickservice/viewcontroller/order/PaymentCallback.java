/*
 * Handles payment callbacks for a shift opened with the SAVE action. Only onContinueSavePayment
 * acts: it copies the isInitialized flag onto the fragment and then saves the order using the
 * print flag held by the OpenShiftListener. The other callbacks do nothing.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;

class PaymentCallback implements PaymentFragment.IPaymentCallback {
    final OpenShiftListener openShiftListener;

    PaymentCallback(OpenShiftListener openShiftListener) {
        this.openShiftListener = openShiftListener;
    }

    @Override
    public void onSavePaymentBillDraft(boolean isSuccess) {

    }

    @Override
    public void onGetPaymentContinuousError() {

    }

    @Override
    public void onContinuePaymentWithContinuousRefNo() {
    }

    @Override
    public void onContinueSavePayment(boolean isInitialized) {
        try {
            // The flag is set before saveOrder is called, so the save sees the new value.
            openShiftListener.fragment.isInitialized = isInitialized;
            openShiftListener.fragment.saveOrder(false, null, true, false, openShiftListener.printAfterSave);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onConflictWhenGetRefNo() {

    }
}
