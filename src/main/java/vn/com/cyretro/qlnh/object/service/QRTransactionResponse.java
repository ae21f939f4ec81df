package vn.com.cyretro.qlnh.object.service;

import com.google.gson.annotations.SerializedName;

/**
 * Result of a payment QR transaction as returned by the server.
 */
public class QRTransactionResponse {

    /**
     * Chuỗi dữ liệu cổng thanh toán
     */
    @SerializedName(value = "ReturnData")
    private String returnData;

    /**
     * Mã thông báo
     */
    @SerializedName(value = "ReturnMessage")
    private String returnMessage;

    /**
     * Mã lỗi
     */
    @SerializedName(value = "ErrorType")
    private int errorType;

    /**
     * Trạng thái submit lệnh thanh toán
     */
    @SerializedName(value = "TransStatus")
    private int transStatus;

    /**
     * Trạng thái submit lệnh thanh toán
     */
    @SerializedName(value = "Success")
    private boolean success;

    /**
     * ID giao dịch
     */
    @SerializedName(value = "AppTransId")
    private String appTransId;

    /**
     * Số tiền đã thanh toán
     */
    @SerializedName(value = "Amount")
    private double amount;

    /**
     * getter cho return data
     */
    public String getReturnData() {
        return returnData;
    }

    /**
     * getter cho return message
     */
    public String getReturnMessage() {
        return returnMessage;
    }

    /**
     * getter cho error type
     */
    public int getErrorType() {
        return errorType;
    }

    /**
     * getter cho trạng thái submit
     */
    public int getTransStatus() {
        return transStatus;
    }

    /**
     * getter cho Success
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * getter cho transaction id
     */
    public String getAppTransId() {
        return appTransId;
    }

    /**
     * getter cho số tiền giao dịch thanh toán
     */
    public double getAmount() {
        return amount;
    }

    /**
     * setter cho trả về data
     */
    public void setReturnData(String returnData) {
        this.returnData = returnData;
    }

    /**
     * setter cho trả về message
     */
    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }

    /**
     * setter cho Error type
     */
    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    /**
     * setter cho trạng thái submit
     */
    public void setTransStatus(int transStatus) {
        this.transStatus = transStatus;
    }

    /**
     * setter cho Success
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * setter cho transaction id
     */
    public void setAppTransId(String appTransId) {
        this.appTransId = appTransId;
    }

    /**
     * setter cho số tiền
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }
}
