/*
 * Holds one SelfOrderMaster row: its SelfOrderID, table names, party size, membership details,
 * order number and date, a new-call flag, a cancel reason and a status, each with a plain getter
 * and setter. MasterID is the annotated primary key and EditMode the annotated edit-state field;
 * the class implements no interface. Setters store values as given without checks, so unset
 * strings and the Date stay null, ints stay 0 and the flag stays false.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Row of the SelfOrderMaster table; field names are the column names, keyed by MasterID.
 */
public class SelfOrderMasterBase {

    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String MasterID;

    private String SelfOrderID;

    @IEditMode
    private int EditMode;

    private String TableName;

    /**
     * Plain int with no bound check; 0 until set, and a negative count is stored as given.
     */
    private int NumberOfPeople;

    private String MembershipTel;

    private String OrderTableName;

    private String OrderNo;

    /**
     * The field keeps its Is prefix and the getter adds another, giving isIsNewCall and
     * setIsNewCall; callers must use those exact names.
     */
    private boolean IsNewCall;

    private Date OrderDate;

    private String MembershipName;

    private String Description;

    /**
     * An int while the other ids in these rows are Strings, so it starts at 0 rather than null and
     * cannot hold a missing value distinct from 0.
     */
    private int MembershipID;

    private String CancelReason;

    /**
     * Plain int with no range check, separate from the SelfOrderStatus of the SelfOrder row;
     * setting one does not change the other.
     */
    private int MasterStatus;

    public String getMasterID() {
        return MasterID;
    }

    public void setMasterID(String masterID) {
        this.MasterID = masterID;
    }

    public String getSelfOrderID() {
        return SelfOrderID;
    }

    public void setSelfOrderID(String selfOrderID) {
        this.SelfOrderID = selfOrderID;
    }

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        this.TableName = tableName;
    }

    public int getNumberOfPeople() {
        return NumberOfPeople;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        this.NumberOfPeople = numberOfPeople;
    }

    public String getMembershipTel() {
        return MembershipTel;
    }

    public void setMembershipTel(String membershipTel) {
        this.MembershipTel = membershipTel;
    }

    public String getOrderTableName() {
        return OrderTableName;
    }

    public void setOrderTableName(String orderTableName) {
        this.OrderTableName = orderTableName;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        this.OrderNo = orderNo;
    }

    public boolean isIsNewCall() {
        return IsNewCall;
    }

    public void setIsNewCall(boolean isNewCall) {
        this.IsNewCall = isNewCall;
    }

    public Date getOrderDate() {
        return OrderDate;
    }

    /**
     * Stores the caller's Date reference itself, so later changes to that object also change what
     * getOrderDate returns.
     */
    public void setOrderDate(Date orderDate) {
        this.OrderDate = orderDate;
    }

    public String getMembershipName() {
        return MembershipName;
    }

    public void setMembershipName(String membershipName) {
        this.MembershipName = membershipName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public int getMembershipID() {
        return MembershipID;
    }

    public void setMembershipID(int membershipID) {
        this.MembershipID = membershipID;
    }

    public String getCancelReason() {
        return CancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.CancelReason = cancelReason;
    }

    public int getMasterStatus() {
        return MasterStatus;
    }

    public void setMasterStatus(int masterStatus) {
        this.MasterStatus = masterStatus;
    }
}
