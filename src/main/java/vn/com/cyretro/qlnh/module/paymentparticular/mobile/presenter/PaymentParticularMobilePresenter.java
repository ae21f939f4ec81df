package vn.com.cyretro.qlnh.module.paymentparticular.mobile.presenter;

import java.io.UnsupportedEncodingException;
import java.util.List;

import vn.com.cyretro.qlnh.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnh.object.Order;

/**
 * interface xu ly nghiep vu thanh toan tach
 */

public interface PaymentParticularMobilePresenter {

    /**
     * @param paymentParticularWrapper thong tin thanh toan
     * @return true neu  thanh toan tach co tach mon, false nguoc lai
     */
    boolean isPaymentParticularHasChanged(PaymentParticularWrapper paymentParticularWrapper);

    /**
     * bat dau khoi tao thong tin
     *
     * @param orderSource          thong tin order goc
     * @throws UnsupportedEncodingException e
     */
    void onStartInit(Order orderSource, List<PaymentParticularWrapper> paymentParticularWrapperList) throws UnsupportedEncodingException;

    /**
     * tra lai so luong order detail tu order tach ve order goc
     *
     * @param orderSourceWrapper thong tin order goc
     * @param orderSplitWrapper  thong tin order can tach
     */
    void returnQuantityToOrderSource(PaymentParticularWrapper orderSourceWrapper, PaymentParticularWrapper orderSplitWrapper);

    /**
     * xu ly truoc khi tinh tien cho order
     *
     * @param orderWrapperSource  thong tin order goc
     * @param paymentParticularWrapper thong tin order thanh toan
     */
    void updateValueBeforeSaveData(PaymentParticularWrapper orderWrapperSource, PaymentParticularWrapper paymentParticularWrapper);

    /**
     * @return danh sach thanh toan tach
     */
    List<PaymentParticularWrapper> getPaymentParticularWrapperList();

    /**
     * @return thong tin don hang goc
     */
    PaymentParticularWrapper getPaymentParticularWrapperSource();

    /**
     * @param paymentParticularWrapperSource order goc
     * @return true neu quantity order detail cua order goc  = 0, nguoc lai  false
     */
    boolean isOrderDetailSourceOutOfQuantity(PaymentParticularWrapper paymentParticularWrapperSource);

    /**
     * @param orderSource  order nguon, orderSplit=order cua tach, orderList = tong so order (goc+ cac order tach)
     * @return true neu thong tin dat hang hop le, nguoc lai false
     */
    boolean isValidateBeforeCalculate(PaymentParticularWrapper orderSource, PaymentParticularWrapper orderSplit, List<PaymentParticularWrapper> orderList);
}
