/*
 * Drives a split-order item row by enabling the source order's calculate button only when at least
 * one detail line still has a positive quantity, and reports the result to the row view held since
 * construction.
 */
package vn.com.cyretro.qlnh.module.paymentparticular.presenter.impl;

import java.util.List;

import vn.com.cyretro.qlnh.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnh.module.paymentparticular.presenter.PaymentParticularOrderItemAdaptPresenter;
import vn.com.cyretro.qlnh.module.paymentparticular.view.PaymentParticularOrderItemVH;
import vn.com.cyretro.qlnh.object.OrderDetail;

public class PaymentParticularOrderItemAdaptPresenterImpl implements PaymentParticularOrderItemAdaptPresenter {
    //Global view
    private PaymentParticularOrderItemVH mvpView;
    //Global wrapper
    private PaymentParticularWrapper mPaymentParticularOrder;

    public PaymentParticularOrderItemAdaptPresenterImpl(PaymentParticularOrderItemVH mvpView, PaymentParticularWrapper splitOrderSource) {
        this.mvpView = mvpView;
        this.mPaymentParticularOrder = splitOrderSource;
    }

    @Override
    public void onCalculatePaymentOrder(PaymentParticularWrapper splitOrderSource, PaymentParticularWrapper splitOrderNew, int position) {
    }

    @Override
    public void checkEnableCalculateButtonSource(PaymentParticularWrapper paymentParticularWrapper) {
        // Without a view or wrapper nothing is reported, so the button keeps whatever state it
        // already had.
        if (mvpView == null || paymentParticularWrapper == null) {
            return;
        }
        // Defaults to disabled, so a null or empty detail list disables the button; e.g.
        // quantities 0, 0, 2 enable it at the third line and stop the scan there.
        boolean isEnable = false;
        List<OrderDetail> orderDetails = paymentParticularWrapper.getOrderDetailList();
        if (orderDetails != null && !orderDetails.isEmpty()) {
            for (OrderDetail orderDetail : orderDetails) {
                if (orderDetail.getQuantity() > 0) {
                    isEnable = true;
                    break;
                }
            }
        }
        mvpView.onSetupCalculateButtonPaymentOrderSource(isEnable);
    }
}
