/*
 * Answers the connection-lost dialog raised by ParticularPaymentServerListener. The negative
 * button finishes the fragment's activity; the positive button shows the wait dialog and sends the
 * same particular payment again through payInvoice, using the inputs the failed listener kept.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

class RetryPaymentDialogListener implements OnClickDialogListener {
    final ParticularPaymentServerListener particularListener;

    @Override
    public void clickButtonNegative(int id) {
        try {
            particularListener.paymentFragment.getActivity().finish();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    @Override
    public void clickButtonPositive(int id) {
        try {
            particularListener.paymentFragment.showWaitDialog();
            particularListener.paymentFragment.payInvoice(particularListener.particularData, particularListener.invoice, particularListener.isPartial, particularListener.remainAmount, particularListener.listener);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    RetryPaymentDialogListener(ParticularPaymentServerListener particularListener) {
        this.particularListener = particularListener;
    }
}
