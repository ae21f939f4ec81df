/*
 * Holds the fields of one online-order status change. The status is stored as an int but set from
 * the DeliveryConfirmStatus enum, so callers can only pass enum values while the getter gives the
 * number.
 */
package vn.com.cyretro.qlnh.service.entites;

import vn.com.cyretro.qlnh.enums.DeliveryConfirmStatus;

/**
 * Changes the status of an online order (confirm, deliver, finish, cancel with a reason).
 */
public class UpdateStatusOrderOnlineParam {
    private String OrderOnlineID;
    private int ConfirmStatus;
    /**
     * Cancel reason id and name are set independently of the status, and nothing clears them when
     * the status is not a cancel; they default to 0 and null.
     */
    private int CancelReasonID;
    private String CancelReasonName;
    private String BranchID;

    public String getOrderOnlineID() {
        return OrderOnlineID;
    }

    public void setOrderOnlineID(String orderOnlineID) {
        this.OrderOnlineID = orderOnlineID;
    }

    public int getConfirmStatus() {
        return ConfirmStatus;
    }

    /**
     * A null status is stored as 0; otherwise the enum's getValue() result is kept, so
     * getConfirmStatus never returns the enum itself.
     */
    public void setConfirmStatus(DeliveryConfirmStatus confirmStatus) {
        this.ConfirmStatus = confirmStatus != null ? confirmStatus.getValue() : 0;
    }

    public int getCancelReasonID() {
        return CancelReasonID;
    }

    public void setCancelReasonID(int cancelReasonID) {
        this.CancelReasonID = cancelReasonID;
    }

    public String getCancelReasonName() {
        return CancelReasonName;
    }

    public void setCancelReasonName(String cancelReasonName) {
        this.CancelReasonName = cancelReasonName;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }
}
