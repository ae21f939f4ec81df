package vn.com.cyretro.qlnh.module.paymentparticular.presenter;

import java.io.UnsupportedEncodingException;
import java.util.List;

import vn.com.cyretro.qlnh.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnh.object.Order;

public interface PaymentParticularPresenter {
    /**
     * Start init data
     *
     * @param order              input value order.
     * @param splitOrderWrappers object contents order split.
     * @throws UnsupportedEncodingException data not match.
     */
    void onStartInit(Order order, List<PaymentParticularWrapper> splitOrderWrappers) throws UnsupportedEncodingException;

    /**
     * Get List PaymentParticularWrapper.
     *
     * @return List<PaymentParticularWrapper>
     */
    List<PaymentParticularWrapper> getPaymentParticularWrapperList();

    /**
     * Order gốc (nguồn) của màn hình thanh toán tách
     */
    PaymentParticularWrapper getPaymentParticularWrapperSource();

    /**
     * Update values before save
     *
     * @param paymentParticularWrapperSource source Order.
     * @param paymentTransferWrapper         target Order
     */
    void updateValueBeforeSaveData(PaymentParticularWrapper paymentParticularWrapperSource, PaymentParticularWrapper paymentTransferWrapper);

    /**
     * Update order detail source
     *
     * @param splitOrderSource   source
     * @param splitOrderNew      translate
     */
    void onUpdateOrderDetailSource(PaymentParticularWrapper splitOrderSource, PaymentParticularWrapper splitOrderNew);

    /**
     * Save split orders.
     *
     * @param splitOrderSource Order source.
     * @param splitOrderNew splitOrderNew.
     */
    void saveData(PaymentParticularWrapper splitOrderSource, List<PaymentParticularWrapper> splitOrderNew);

    /**
     * Init information view.
     */
    void initDefaultNewOrderSplit() throws UnsupportedEncodingException;

    /**
     * Add a new split order.
     */
    void addNewSplitOrder() throws UnsupportedEncodingException;

    /**
     * Return quantity to the source order.
     *
     * @param splitOrderSource  source.
     * @param splitOrderNew     translate.
     */
    void onReturnQuantityForOrderDetailSource(PaymentParticularWrapper splitOrderSource, PaymentParticularWrapper splitOrderNew, List<PaymentParticularWrapper> splitOrderTargetWrapperDeleted);

    /**
     * Check button of source order.
     *
     * @param wrapper  source wrapper.
     * @param newWrapperList  translate
     */
    void checkEnableCalculateButtonSource(PaymentParticularWrapper wrapper, List<PaymentParticularWrapper> newWrapperList);

    /**
     * Check whether the order is paid finally.
     *
     * @param wrapper         source
     * @param newWrapperList translate
     */
    boolean isOrderPaidFinally(PaymentParticularWrapper wrapper, List<PaymentParticularWrapper> newWrapperList);

    /**
     * Validate before calculate
     *
     * @param splitOrderSource   source object
     * @param paymentParticularWrapper   object change source
     * @param splitOrderWrappers list translate order
     */
    boolean isValidateBeforeCalculate(PaymentParticularWrapper splitOrderSource, PaymentParticularWrapper paymentParticularWrapper, List<PaymentParticularWrapper> splitOrderWrappers);

    /**
     * Generate auto ID for split order
     *
     * @param splitOrderSource         source
     * @param paymentParticularWrapper split order list
     * @throws UnsupportedEncodingException Failure encoding.
     */
    void generateAutoID(PaymentParticularWrapper splitOrderSource, List<PaymentParticularWrapper> paymentParticularWrapper) throws UnsupportedEncodingException;

    /**
     * Check whether the source order detail has zero quantity.
     *
     * @param paymentParticularWrapper source.
     */
    boolean isOrderDetailSourceHasZeroQuantity(PaymentParticularWrapper paymentParticularWrapper);

    /**
     * Check whether the payment particular has changed.
     *
     * @param paymentParticularWrapperList history information.
     */
    boolean isPaymentParticularHasChanged(List<PaymentParticularWrapper> paymentParticularWrapperList);

    /**
     * Is exist Order change before update.
     *
     * @param splitOrderWrappers source.
     */
    boolean isExistDetailChangeQuantity(List<PaymentParticularWrapper> splitOrderWrappers);
}
