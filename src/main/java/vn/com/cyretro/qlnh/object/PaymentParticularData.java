/*
 * Holds the pieces of one step in paying an order in batches: the original Order, the wrapper for
 * the part being paid now, and the wrapper for what is left. isLastOrder decides from the
 * remaining part alone whether this step settles the order.
 */
package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.module.paymentparticular.model.PaymentParticularWrapper;

/**
 * làm việc với việc thanh toán theo lô
 */
public class PaymentParticularData {

    private Order mOrderOriginal;
    private PaymentParticularWrapper mPaymentOrder;
    private PaymentParticularWrapper mRemainOrder;

    public PaymentParticularData() {
    }

    /**
     * Leaves mOrderOriginal null, so getOrderOriginal returns null until setOrderOriginal is
     * called. The remaining part comes before the paid part here, and both have the same type, so
     * swapped arguments still compile.
     */
    public PaymentParticularData(PaymentParticularWrapper mRemainOrder, PaymentParticularWrapper mPaymentOrder) {
        this.mRemainOrder = mRemainOrder;
        this.mPaymentOrder = mPaymentOrder;
    }

    public PaymentParticularData(Order mOrderOriginal, PaymentParticularWrapper mRemainOrder, PaymentParticularWrapper mPaymentOrder) {
        this.mOrderOriginal = mOrderOriginal;
        this.mRemainOrder = mRemainOrder;
        this.mPaymentOrder = mPaymentOrder;
    }

    public Order getOrderOriginal() {
        return mOrderOriginal;
    }

    public PaymentParticularWrapper getPaymentOrder() {
        return mPaymentOrder;
    }

    public PaymentParticularWrapper getRemainOrder() {
        return mRemainOrder;
    }

    /**
     * Returns true only when mRemainOrder is null. A wrapper that exists but holds nothing still
     * counts as not last, because its contents are never checked.
     */
    public boolean isLastOrder() {
        if (mRemainOrder == null) {
            return true;
        }
        return false;
    }

    public void setOrderOriginal(Order mOrderOriginal) {
        this.mOrderOriginal = mOrderOriginal;
    }

    public void setPaymentOrder(PaymentParticularWrapper mPaymentOrder) {
        this.mPaymentOrder = mPaymentOrder;
    }

    public void setRemainOrder(PaymentParticularWrapper mRemainOrder) {
        this.mRemainOrder = mRemainOrder;
    }
}
