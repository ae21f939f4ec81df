/*
 * Gson target for the e-invoice list reply: ESAInvoice items with TotalRecord and TotalAmount,
 * plus the Success flag and the error and warning codes.
 */
package vn.com.cyretro.qlnh.object.service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ESAInvoiceListResponse {
    /**
     * Numbers stay 0 and the list null when their keys are absent, so check isSuccess before
     * relying on them.
     */
    @SerializedName("TotalRecord")
    private int TotalRecord;
    @SerializedName("ListSAInvoice")
    private List<ESAInvoice> saInvoiceList;
    @SerializedName("ErrorType")
    private int errorType;
    /**
     * The JSON key Success fills the field isSuccess, whose setter is setSuccess.
     */
    @SerializedName("Success")
    private boolean isSuccess;
    @SerializedName("WarningType")
    private int warningType;
    /**
     * Held as a double, so fractional amounts parse, subject to floating-point rounding.
     */
    @SerializedName("TotalAmount")
    private double TotalAmount;

    public int getErrorType() {
        return errorType;
    }

    public List<ESAInvoice> getSaInvoiceList() {
        return saInvoiceList;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public int getTotalRecord() {
        return TotalRecord;
    }

    public int getWarningType() {
        return warningType;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public void setSaInvoiceList(List<ESAInvoice> saInvoiceList) {
        this.saInvoiceList = saInvoiceList;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    public void setTotalRecord(int totalRecord) {
        TotalRecord = totalRecord;
    }

    public void setWarningType(int warningType) {
        this.warningType = warningType;
    }
}
