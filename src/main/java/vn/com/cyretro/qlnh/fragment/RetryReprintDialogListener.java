/*
 * Answers a retry dialog for a reprint. The positive button has the fragment of the given
 * PrintResponseListener reprint the changed order from its orderHistory. The negative button does
 * nothing.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

class RetryReprintDialogListener implements OnClickDialogListener {
    public RetryReprintDialogListener(PrintResponseListener paramPrintResponseListener) {
        this.printResponseListener = paramPrintResponseListener;
    }

    final PrintResponseListener printResponseListener;

    @Override
    public void clickButtonNegative(int paramInt) {
    }

    @Override
    public void clickButtonPositive(int paramInt) {
        this.printResponseListener.fragment.reprintOrderChanged(this.printResponseListener.orderHistory);
    }
}
