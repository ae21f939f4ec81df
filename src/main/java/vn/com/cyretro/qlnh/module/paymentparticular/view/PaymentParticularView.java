package vn.com.cyretro.qlnh.module.paymentparticular.view;

import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnh.module.paymentparticular.enums.PaymentOrderMessageType;
import vn.com.cyretro.qlnh.module.paymentparticular.model.PaymentParticularWrapper;

/**
 * Screen for paying one table's order in parts; the presenter drives every refresh and reports
 * each save result through exactly one of the success or fail callbacks.
 */
public interface PaymentParticularView extends MvpView {

    /**
     * bind dữ liệu view ở order source
     *
     * @param paymentParticularWrapper dữ liệu tính tiền riêng cho bàn
     */
    void bindOrderSourceView(PaymentParticularWrapper paymentParticularWrapper);

    /**
     * ghi nhận khi dữ liệu thay đổi
     */
    void notifyOrderItemAdapterChanged();

    /**
     * @param messageType loại message thanh toán order
     */
    void onValidatePaymentOrderMessage(PaymentOrderMessageType messageType);

    /**
     * @param isError có validate lỗi hay không?
     */
    void onSetupCalculateButtonPaymentOrderSource(boolean isError);

    /**
     * @param textShow cập nhật text
     */
    void onAddNewSplitOrderSuccess(String textShow);

    /**
     * khi lưu dữ liệu thất bại
     */
    void onSaveDataFail();

    /**
     * khi lưu dữ liệu thành công
     */
    void onSaveDataSuccess();

    /**
     * thông báo khi source đơn thay đổi
     */
    void notifyOrderSourceChanged();
}
