/*
 * A self-service order reference: its ID, the linked order ID, a status code, the table name and a
 * cancel reason. Only the status and the linked order ID can be changed after creation.
 */
package vn.com.cyretro.qlnh.object;

public class SelfOrder {
    private String SelfOrderID;
    private String OrderID;
    private int SelfOrderStatus;
    private String TableName;
    private String CancelReason;

    public String getSelfOrderID() {
        return SelfOrderID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public int getSelfOrderStatus() {
        return SelfOrderStatus;
    }

    /**
     * The status is a raw int. This class has no mapping to named states and does not check its
     * range.
     */
    public void setSelfOrderStatus(int SelfOrderStatus) {
        this.SelfOrderStatus = SelfOrderStatus;
    }

    public String getTableName() {
        return TableName;
    }

    public String getCancelReason() {
        return CancelReason;
    }

    public void setOrderID(String OrderID) {
        this.OrderID = OrderID;
    }
}
