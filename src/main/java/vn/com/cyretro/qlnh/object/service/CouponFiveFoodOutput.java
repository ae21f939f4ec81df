/*
 * Service reply whose status fields come from FiveFoodServiceOutput, with the JSON Data member
 * parsed into a single SAInvoiceCouponObject.
 */
package vn.com.cyretro.qlnh.object.service;

import com.google.gson.annotations.SerializedName;

public class CouponFiveFoodOutput extends FiveFoodServiceOutput {
    @SerializedName("Data")
    private SAInvoiceCouponObject data;

    public SAInvoiceCouponObject getData() {
        return data;
    }

    public void setData(SAInvoiceCouponObject data) {
        this.data = data;
    }
}
