/*
 * Gson-annotated bean for an online-order notification: the order id, an integer status, the
 * customer and table names, and a cancel reason given both as an integer id and as its name. Each
 * SerializedName key equals its field name, so fields can be renamed in Java without changing the
 * JSON keys they bind.
 */
package vn.com.cyretro.qlnh.object.notification;

import com.google.gson.annotations.SerializedName;

public class NewOrderOnlineNotification {

    /*lý do hủy đơn*/
    @SerializedName("CancelReasonID")
    private int CancelReasonID;

    /*tên lý do hủy đơn*/
    @SerializedName("CancelReasonName")
    private String CancelReasonName;

    /*tên khách hàng*/
    @SerializedName("CustomerName")
    private String CustomerName;

    /*trạng thái của đơn*/
    @SerializedName("Status")
    private int Status;

    /*id đơn online*/
    @SerializedName("OrderOnlineID")
    private String OrderOnlineID;

    /*tên bàn*/
    @SerializedName("TableName")
    private String TableName;

    public NewOrderOnlineNotification() {
    }

    /**
     * Primitive int, so a payload without CancelReasonID leaves it at 0 rather than null, and
     * callers cannot tell a missing reason from reason id 0.
     */
    public int getCancelReasonID() {
        return CancelReasonID;
    }

    public String getCancelReasonName() {
        return CancelReasonName;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getOrderOnlineID() {
        return OrderOnlineID;
    }

    public int getStatus() {
        return Status;
    }

    public String getTableName() {
        return TableName;
    }

    public void setCancelReasonID(int cancelReasonID) {
        CancelReasonID = cancelReasonID;
    }

    public void setCancelReasonName(String cancelReasonName) {
        CancelReasonName = cancelReasonName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public void setOrderOnlineID(String orderOnlineID) {
        OrderOnlineID = orderOnlineID;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }
}
