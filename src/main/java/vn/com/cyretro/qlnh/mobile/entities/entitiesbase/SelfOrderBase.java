/*
 * Holds one SelfOrder row: an OrderID, a table name, a status int, a cancel reason and the edit
 * state, each with a plain getter and setter. It implements no interface, and no setter checks its
 * input; unset strings stay null and SelfOrderStatus stays 0.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import libraries.sqlite.IEditMode;

/**
 * Row of the SelfOrder table; field names are the column names, keyed by SelfOrderID.
 */
public class SelfOrderBase {

    private String CancelReason;

    private String OrderID;

    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String SelfOrderID;

    /**
     * Plain int with no range check; 0 until set.
     */
    private int SelfOrderStatus;

    private String TableName;

    @IEditMode
    private int EditMode;

    public String getCancelReason() {
        return CancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.CancelReason = cancelReason;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        this.OrderID = orderID;
    }

    public String getSelfOrderID() {
        return SelfOrderID;
    }

    public void setSelfOrderID(String selfOrderID) {
        this.SelfOrderID = selfOrderID;
    }

    public int getSelfOrderStatus() {
        return SelfOrderStatus;
    }

    public void setSelfOrderStatus(int selfOrderStatus) {
        this.SelfOrderStatus = selfOrderStatus;
    }

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        this.TableName = tableName;
    }

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }
}
