package vn.com.cyretro.qlnh.module.paymentparticular.listener;

import vn.com.cyretro.qlnh.module.paymentparticular.model.PaymentParticularWrapper;

/**
 * Interface xử lý sự kiện cho màn hình tách order
 */
public interface IPaymentParticularOrderItemListener {
    /**
     * Raised after a split quantity changes so the screen can refresh totals and totals stay in
     * step with the source order.
     */
    void onQuantityChanged();
    void onCalculatePayment(PaymentParticularWrapper paymentParticularWrapper);
    void onDeleteSplitOrder(PaymentParticularWrapper paymentParticularWrapper);
    void onAddNewSplitOrder();
}
