/*
 * Gson target for a payment service reply. Each field, from the success flag, error type and
 * amount through the transaction ID, return data and message and the transaction status, is read
 * from the JSON key in its @SerializedName.
 */
package vn.com.cyretro.qlnh.object;

import com.google.gson.annotations.SerializedName;

public class MisaPaymentResponse {
    /**
     * Primitive fields keep their Java defaults when a key is absent from the JSON. A missing
     * Success reads false, and a missing ErrorType, Amount or TransStatus reads 0, which cannot be
     * told apart from a zero that was actually sent.
     */
    @SerializedName("Success")
    private boolean success;

    @SerializedName("ErrorType")
    private int errorType;

    @SerializedName("Amount")
    private double amount;

    @SerializedName("AppTransId")
    private String appTransId;

    /**
     * ReturnData and ReturnMessage are plain Strings left null when absent; any structure inside
     * ReturnData is not parsed here.
     */
    @SerializedName("ReturnData")
    private String returnData;

    @SerializedName("ReturnMessage")
    private String returnMessage;

    @SerializedName("TransStatus")
    private int transStatus;

    public double getAmount() {
        return amount;
    }

    public String getAppTransId() {
        return appTransId;
    }

    public int getErrorType() {
        return errorType;
    }

    public String getReturnData() {
        return returnData;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public int getTransStatus() {
        return transStatus;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setAppTransId(String appTransId) {
        this.appTransId = appTransId;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public void setReturnData(String returnData) {
        this.returnData = returnData;
    }

    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTransStatus(int transStatus) {
        this.transStatus = transStatus;
    }
}
