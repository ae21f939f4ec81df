/*
 * Holds the four values of a payment callback, mapped from JSON by Gson through the SerializedName
 * keys. When a key is missing, its field keeps the Java default: null for the strings and 0 for
 * the status.
 */
package vn.com.cyretro.qlnh.object;

import com.google.gson.annotations.SerializedName;

public class BasePaymentCallBackData {
    /**
     * Kept as a String, so callers must parse it to do arithmetic; a malformed value is not
     * rejected here.
     */
    @SerializedName("Amount")
    private String amount;

    @SerializedName("RefID")
    private String refID;

    @SerializedName("RefNo")
    private String refNo;

    /**
     * Holds the raw status code; 0 can mean either that the key was absent or that 0 was sent.
     */
    @SerializedName("TransactionStatus")
    private int transactionStatus;

    public String getAmount() {
        return amount;
    }

    public String getRefID() {
        return refID;
    }

    public String getRefNo() {
        return refNo;
    }

    public int getTransactionStatus() {
        return transactionStatus;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setRefID(String refID) {
        this.refID = refID;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public void setTransactionStatus(int transactionStatus) {
        this.transactionStatus = transactionStatus;
    }
}
