package vn.com.cyretro.qlnh.mobile.adapter;

import vn.com.cyretro.qlnh.business.KitchenBarPrinter.PrintCallback;

/**
 * Callback sau khi gửi bếp/bar: dù thành công hay thất bại đều mở thanh toán cho order.
 */
class OrderSendCallback extends PrintCallback {

    final OpenShiftClickListener clickListener;

    OrderSendCallback(OpenShiftClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * A failed send still opens payment; the send result never blocks payment.
     */
    @Override
    public void onFailed() {
        this.clickListener.adapter.openPayment(this.clickListener.order);
    }

    /**
     * Print setting failure does nothing, so payment does not open in that case.
     */
    @Override
    public void onPrintSettingFailed() {
    }

    @Override
    public void onSuccess() {
        this.clickListener.adapter.openPayment(this.clickListener.order);
    }
}
