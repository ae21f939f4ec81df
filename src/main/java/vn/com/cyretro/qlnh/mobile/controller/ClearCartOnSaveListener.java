/*
 * Success callback for a payment save started by TableCheckSaveListener; it reaches the fragment
 * through that listener's field.
 */
package vn.com.cyretro.qlnh.mobile.controller;

class ClearCartOnSaveListener implements AddOrderFragmentMobile.ISaveOrderPayment {
    final TableCheckSaveListener listener;

    @Override
    public void onSaveOrderSuccess() {
        // The adapter and its item list may each be null. The list is cleared in place before the
        // payment screen opens.
        if (listener.fragment.adapter != null && listener.fragment.adapter.getItems() != null) {
            listener.fragment.adapter.getItems().clear();
        }
        listener.fragment.openPaymentActivity();
    }

    ClearCartOnSaveListener(TableCheckSaveListener listener) {
        this.listener = listener;
    }
}
