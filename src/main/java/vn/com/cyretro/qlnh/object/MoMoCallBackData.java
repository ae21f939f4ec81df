/*
 * Gson target for a MoMo payment callback. It holds transaction and order IDs, the order type, the
 * amount, two status values, a code, a reference ID and number, and a signature, each mapped from
 * the JSON key in its @SerializedName. It only stores values; nothing here checks the signature or
 * parses the amount.
 */
package vn.com.cyretro.qlnh.object;

import com.google.gson.annotations.SerializedName;

public class MoMoCallBackData {
    @SerializedName("TransactionID")
    private String transactionID;

    @SerializedName("Signature")
    private String signature;

    @SerializedName("OrderID")
    private String orderID;

    @SerializedName("OrderType")
    private String orderType;

    /**
     * Amount is kept as a String, not a number, so a caller comparing it with an invoice total
     * must parse it and handle a null or non-numeric value itself.
     */
    @SerializedName("Amount")
    private String amount;

    /**
     * TransactionStatus and StatusCode are separate int fields, and either one reads 0 when its
     * key is missing from the JSON.
     */
    @SerializedName("TransactionStatus")
    private int transactionStatus;

    @SerializedName("StatusCode")
    private int statusCode;

    @SerializedName("Code")
    private String code;

    @SerializedName("RefID")
    private String refID;

    @SerializedName("RefNo")
    private String refNo;

    public String getAmount() {
        return amount;
    }

    public String getCode() {
        return code;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getRefID() {
        return refID;
    }

    public String getRefNo() {
        return refNo;
    }

    public String getSignature() {
        return signature;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public int getTransactionStatus() {
        return transactionStatus;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setRefID(String refID) {
        this.refID = refID;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public void setTransactionStatus(int transactionStatus) {
        this.transactionStatus = transactionStatus;
    }
}
