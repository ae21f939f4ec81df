package vn.com.cyretro.qlnh.module.paymentparticular.view;

import vn.com.cyretro.qlnh.module.paymentparticular.model.PaymentParticularWrapper;

/**
 * Holder for one order card; the calculate button state and the done-edit validation are pushed
 * from outside rather than worked out here.
 */
public interface PaymentParticularOrderItemVH {

    /**
     * @param particularWrapper dữ liệu tính tiền riêng cho bàn
     */
    void onBindData(PaymentParticularWrapper particularWrapper);

    /**
     * @param isError có validate lỗi hay không?
     */
    void onSetupCalculateButtonPaymentOrderSource(boolean isError);

    /**
     * khi view đơn tách thay đổi
     */
    void onSplitOrderViewChanged();

    /**
     * khi validate lỗi done edittext
     */
    void onValidateErrorWhenDoneEdit();
}
