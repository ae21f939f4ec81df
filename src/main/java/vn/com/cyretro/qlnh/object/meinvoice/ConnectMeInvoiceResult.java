/*
 * Holds the reply to an invoicing-account connect call as Gson reads it: a success flag, message
 * and error details, counts and an optional AccountMeInvoiceInfo carrying the account itself. Each
 * field has a getter and a setter that store and return it unchanged.
 */
package vn.com.cyretro.qlnh.object.meinvoice;

import com.google.gson.annotations.SerializedName;

/**
 * Mô tả kết quả kết nối Me Invoice
 */
public class ConnectMeInvoiceResult {
    /**
     * Stays null when the reply has no "data" key, so callers reading account fields through it
     * must handle null.
     */
    @SerializedName("data")
    private AccountMeInvoiceInfo data;
    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private String message;
    @SerializedName("total")
    private int total;
    /**
     * The getter isObjectDTO() keeps the "is" prefix and the setter setObjectDTO() drops it, but
     * both touch this one field.
     */
    @SerializedName("isObjectDTO")
    private boolean isObjectDTO;
    @SerializedName("error")
    private String error;
    @SerializedName("errorType")
    private int errorType;
    @SerializedName("warningType")
    private int warningType;
    /**
     * The JSON key is all lower-case "totalamount" while the field is camel-case, so the
     * annotation, not the field name, decides what Gson matches.
     */
    @SerializedName("totalamount")
    private double totalAmount;

    public AccountMeInvoiceInfo getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public int getErrorType() {
        return errorType;
    }

    public String getMessage() {
        return message;
    }

    public int getTotal() {
        return total;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public int getWarningType() {
        return warningType;
    }

    public boolean isObjectDTO() {
        return isObjectDTO;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(AccountMeInvoiceInfo data) {
        this.data = data;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setObjectDTO(boolean objectDTO) {
        isObjectDTO = objectDTO;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setWarningType(int warningType) {
        this.warningType = warningType;
    }
}
