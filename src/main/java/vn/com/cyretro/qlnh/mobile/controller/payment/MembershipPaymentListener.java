/*
 * Carries on a payment once the membership step lets it continue. It saves the invoice through the
 * fragment and hands the outcome to a SaveInvoiceResultListener, which reads skipPrint to choose
 * between loading the invoice data and printing.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment;

import vn.com.cyretro.qlnh.common.CommonUtils;

class MembershipPaymentListener implements PaymentFragment.IPaymentWithMembershipListener {
    final PaymentFragment fragment;
    final boolean skipPrint;

    MembershipPaymentListener(PaymentFragment paymentFragment, boolean skip) {
        this.fragment = paymentFragment;
        this.skipPrint = skip;
    }

    @Override
    public void onContinuePayment() {
        try {
            this.fragment.saveInvoice(new SaveInvoiceResultListener(this));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
