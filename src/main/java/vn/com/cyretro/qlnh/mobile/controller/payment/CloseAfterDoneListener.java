/*
 * Ends the hosting activity once a done signal arrives, reaching the payment fragment through the
 * save-result listener and its membership payment listener.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment;

import vn.com.cyretro.qlnh.dialog.OnDoneListener;

class CloseAfterDoneListener implements OnDoneListener {
    final SaveInvoiceResultListener this$1;

    CloseAfterDoneListener(SaveInvoiceResultListener resultListener) {
        this.this$1 = resultListener;
    }

    @Override
    public void onDone() {
        this.this$1.this$0.fragment.getActivity().finish();
    }
}
