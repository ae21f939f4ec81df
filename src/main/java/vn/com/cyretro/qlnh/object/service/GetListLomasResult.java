/*
 * Gson target for a coupon code list: a Success flag, an ErrorType code and Data as
 * OpenApiCouponCodeInfoResult items.
 */
package vn.com.cyretro.qlnh.object.service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetListLomasResult {
    @SerializedName("Success")
    private boolean Success;
    @SerializedName("Data")
    private List<OpenApiCouponCodeInfoResult> Data;
    @SerializedName("ErrorType")
    private int ErrorType;

    /**
     * Data has no setter, so it is filled only by deserialization and is null when the key is
     * absent.
     */
    public List<OpenApiCouponCodeInfoResult> getData() {
        return Data;
    }

    public int getErrorType() {
        return ErrorType;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setErrorType(int errorType) {
        ErrorType = errorType;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }
}
