/*
 * Continues after the food invoice for an online order with a coupon has been sent. On response or
 * error alike, the fragment's invoice coupon is pushed to the server for the saved invoice, so a
 * failed send does not stop the coupon update.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment;

import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;

class OnlineOrderRefreshListener implements IRequestListener<FiveFoodServiceOutput> {
    final SaveInvoiceResultListener this$1;
    final SAInvoiceData val$data;

    OnlineOrderRefreshListener(SaveInvoiceResultListener resultListener, SAInvoiceData sAInvoiceData) {
        this.this$1 = resultListener;
        this.val$data = sAInvoiceData;
    }

    @Override
    public void onResponse(FiveFoodServiceOutput output) {
        this.this$1.this$0.fragment.updateCouponOnServer(this.val$data.getSaInvoice(), this.this$1.this$0.fragment.invoiceCoupon);
    }

    @Override
    public void onError(RequestError error, String message) {
        this.this$1.this$0.fragment.updateCouponOnServer(this.val$data.getSaInvoice(), this.this$1.this$0.fragment.invoiceCoupon);
    }
}
