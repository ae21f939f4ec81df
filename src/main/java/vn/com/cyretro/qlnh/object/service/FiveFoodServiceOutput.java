/*
 * Common status part of service replies, which subclasses such as CouponFiveFoodOutput extend with
 * their own Data. It holds a success flag, error type and message, paging fields, summary text and
 * a new ID.
 */
package vn.com.cyretro.qlnh.object.service;

import com.google.gson.annotations.SerializedName;

public class FiveFoodServiceOutput {
    /**
     * Defaults to false, so a reply without the key reads as a failure.
     */
    @SerializedName("Success")
    private boolean success;
    @SerializedName("ErrorType")
    private int errorType;
    @SerializedName("ErrorMessage")
    private String errorMessage;
    @SerializedName("Total")
    private int total;
    /**
     * Total and Page are 0, and TokenPage null, when the reply carries no paging keys.
     */
    @SerializedName("Page")
    private int page;
    @SerializedName("TokenPage")
    private String tokenPage;
    /**
     * Kept as a plain string; any structure inside it has to be parsed by the caller.
     */
    @SerializedName("SummaryData")
    private String summaryData;
    /**
     * Read from the NewId key; null when that key is absent.
     */
    @SerializedName("NewId")
    private String newId;

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getErrorType() {
        return errorType;
    }

    public String getNewId() {
        return newId;
    }

    public int getPage() {
        return page;
    }

    public String getSummaryData() {
        return summaryData;
    }

    public String getTokenPage() {
        return tokenPage;
    }

    public int getTotal() {
        return total;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public void setNewId(String newId) {
        this.newId = newId;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setSummaryData(String summaryData) {
        this.summaryData = summaryData;
    }

    public void setTokenPage(String tokenPage) {
        this.tokenPage = tokenPage;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
