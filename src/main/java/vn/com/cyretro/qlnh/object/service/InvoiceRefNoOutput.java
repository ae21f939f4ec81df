/*
 * Gson target for an invoice reference number reply, with Data as a raw string plus Success,
 * ErrorType and Total. RefNoInfo describes one order's result with its own error type, order ID
 * and ref number.
 */
package vn.com.cyretro.qlnh.object.service;

import com.google.gson.annotations.SerializedName;

public class InvoiceRefNoOutput {

    /**
     * Kept as a string; nothing here turns it into RefNoInfo entries, so the caller must parse it.
     */
    @SerializedName("Data")
    private String data;
    @SerializedName("Success")
    private boolean success;
    @SerializedName("ErrorType")
    private int errorType;
    @SerializedName("Total")
    private int total;

    public String getData() {
        return data;
    }

    public int getErrorType() {
        return errorType;
    }

    public int getTotal() {
        return total;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(String data) {
        this.data = data;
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

    /**
     * A non-static inner class, so creating one with new needs an enclosing InvoiceRefNoOutput
     * instance, and each object keeps a hidden reference to it.
     */
    public class RefNoInfo {
        @SerializedName("ErrorType")
        private int errorType;
        @SerializedName("OrderID")
        private String orderID;
        @SerializedName("RefNo")
        private String refNo;

        public int getErrorType() {
            return errorType;
        }

        public String getOrderID() {
            return orderID;
        }

        public String getRefNo() {
            return refNo;
        }

        public void setErrorType(int errorType) {
            this.errorType = errorType;
        }

        public void setOrderID(String orderID) {
            this.orderID = orderID;
        }

        public void setRefNo(String refNo) {
            this.refNo = refNo;
        }
    }
}
