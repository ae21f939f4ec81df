/*
 * Contract for a split-order item row presenter: one call recalculates a wrapper's payment at a
 * list position, the other sets the source order's calculate button.
 */
package vn.com.cyretro.qlnh.module.paymentparticular.presenter;

import vn.com.cyretro.qlnh.module.paymentparticular.model.PaymentParticularWrapper;

public interface PaymentParticularOrderItemAdaptPresenter {
    void onCalculatePaymentOrder(PaymentParticularWrapper splitOrderSource, PaymentParticularWrapper paymentParticularWrapper, int itemPosition);

    /**
     * Change status button
     * @param paymentParticularWrapper Wrapper Source.
     */
    void checkEnableCalculateButtonSource(PaymentParticularWrapper paymentParticularWrapper);
}
