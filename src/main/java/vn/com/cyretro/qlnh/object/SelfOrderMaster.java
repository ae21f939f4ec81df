/*
 * The header of a self-service order: master and self-order IDs, table names, order number and
 * date, party size, member name, phone and ID, a description, a new-call flag, a cancel reason and
 * a status. Most fields are read-only. Only IsNewCall, CancelReason and MasterStatus can be set.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

public class SelfOrderMaster {
    private String MasterID;
    private String TableName;
    private String SelfOrderID;
    private int NumberOfPeople;
    private String MembershipTel;
    private String OrderTableName;
    private String OrderNo;
    private boolean IsNewCall;
    private Date OrderDate;
    private String MembershipName;
    private String Description;
    /**
     * An int, so an unset member ID reads as 0 rather than null.
     */
    private int MembershipID;
    private String CancelReason;
    private int MasterStatus;

    public String getMasterID() {
        return MasterID;
    }

    public String getTableName() {
        return TableName;
    }

    public String getSelfOrderID() {
        return SelfOrderID;
    }

    public int getNumberOfPeople() {
        return NumberOfPeople;
    }

    public String getMembershipTel() {
        return MembershipTel;
    }

    public String getOrderTableName() {
        return OrderTableName;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public boolean isNewCall() {
        return IsNewCall;
    }

    /**
     * The only field here with both a getter and a setter.
     */
    public void setIsNewCall(boolean IsNewCall) {
        this.IsNewCall = IsNewCall;
    }

    public Date getOrderDate() {
        return OrderDate;
    }

    public String getMembershipName() {
        return MembershipName;
    }

    public String getDescription() {
        return Description;
    }

    public int getMembershipID() {
        return MembershipID;
    }

    /**
     * CancelReason and MasterStatus have setters but no getters, so values written through them
     * cannot be read back through this class.
     */
    public void setCancelReason(String CancelReason) {
        this.CancelReason = CancelReason;
    }

    public void setMasterStatus(int MasterStatus) {
        this.MasterStatus = MasterStatus;
    }
}
