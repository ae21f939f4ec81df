/*
 * Payment-save success callback used by SaveAfterTableCheckListener. It opens the payment screen
 * and, unlike ClearCartOnSaveListener, leaves the adapter items in place.
 */
package vn.com.cyretro.qlnh.mobile.controller;

class SaveOrderSuccessCallback implements AddOrderFragmentMobile.ISaveOrderPayment {
    final SaveAfterTableCheckListener listener;

    @Override
    public void onSaveOrderSuccess() {
        listener.fragment.openPaymentActivity();
    }

    SaveOrderSuccessCallback(SaveAfterTableCheckListener listener) {
        this.listener = listener;
    }
}
