package vn.com.cyretro.qlnh.module.paymentparticular.mobile.view;

import java.util.List;

import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnh.module.paymentparticular.enums.PaymentOrderMessageType;
import vn.com.cyretro.qlnh.module.paymentparticular.model.PaymentParticularWrapper;

/**
 * Contract between the split-payment presenter and its screen; the fragment implements it and
 * leaves the save callbacks empty.
 */
public interface PaymentParticularMobileView extends MvpView {
    /**
     * Hiển thị danh sách hóa đơn và chi tiết trên view
     */
    void bindOrderView(PaymentParticularWrapper mWrapperSource, List<PaymentParticularWrapper> mWrapperChangedList);

    /**
     * Thông báo hóa đơn thay đổi
     */
    void notifyOrderChanged();

    /**
     * Validate message khi tính tiền
     */
    void onValidatePaymentOrderMessage(PaymentOrderMessageType type);

    /**
     * Hàm trả về khi lưu dữ liệu thành công
     */
    void onSaveDataSuccess();

    /**
     * Hàm trả về khi có lỗi trong quá trình lưu dữ liệu
     */
    void onSaveDataFail();
}
