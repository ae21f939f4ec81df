/*
 * Continues after the food invoice for a coupon invoice has been sent. Whether the request
 * succeeds or fails, the coupon kept on the payment fragment is pushed to the server for the saved
 * invoice.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment;

import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;

class InvoiceRefreshListener implements IRequestListener<FiveFoodServiceOutput> {
    final SaveInvoiceResultListener this$1;
    final SAInvoiceData val$data;

    InvoiceRefreshListener(SaveInvoiceResultListener resultListener, SAInvoiceData sAInvoiceData) {
        this.this$1 = resultListener;
        this.val$data = sAInvoiceData;
    }

    @Override
    public void onResponse(FiveFoodServiceOutput output) {
        this.this$1.this$0.fragment.updateCouponOnServer(this.val$data.getSaInvoice(), this.this$1.this$0.fragment.invoiceCoupon);
    }

    /**
     * The error is not shown to the user; the coupon update runs exactly as it does on success.
     */
    @Override
    public void onError(RequestError error, String message) {
        this.this$1.this$0.fragment.updateCouponOnServer(this.val$data.getSaInvoice(), this.this$1.this$0.fragment.invoiceCoupon);
    }
}
