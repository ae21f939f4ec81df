/*
 * Gson result of an invoice-release check, with a success flag, a total count and integer error
 * and warning codes. Every field is primitive, so keys missing from the JSON read as 0 or false
 * and look the same as explicit zero values. The codes' meanings are not defined here.
 */
package vn.com.cyretro.qlnh.object.service;

import com.google.gson.annotations.SerializedName;

public class CheckReleasedMeInvoice {

    @SerializedName("errorType")
    private int errorType;

    @SerializedName("success")
    private boolean success;

    @SerializedName("total")
    private int total;

    @SerializedName("warningType")
    private int warningType;

    public int getErrorType() {
        return errorType;
    }

    public int getTotal() {
        return total;
    }

    public int getWarningType() {
        return warningType;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setWarningType(int warningType) {
        this.warningType = warningType;
    }
}
