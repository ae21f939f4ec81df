/*
 * Holds extra per-order values as private fields, each read and written by a plain getter and
 * setter with no validation. The key field and the edit-mode field carry annotations for the
 * persistence code.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import libraries.sqlite.IEditMode;

/**
 * Row of the OrderExtension table; field names are the column names, keyed by OrderExtensionID.
 */
public class OrderExtensionBase {

    /**
     * Both setMemberShipCode and setMembershipCode write this one field. Whichever setter runs
     * last wins, and getMemberShipCode returns that value.
     */
    private String MemberShipCode;

    /**
     * String key that stays null until setOrderExtensionID is called; nothing in this class
     * generates it.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String OrderExtensionID;

    private String OrderID;

    /**
     * Defaults to 0 on a new object until a caller sets it.
     */
    @IEditMode
    private int EditMode;

    private String OrderNo;

    private String TableName;

    public String getMemberShipCode() {
        return MemberShipCode;
    }

    public void setMemberShipCode(String memberShipCode) {
        this.MemberShipCode = memberShipCode;
    }

    public String getOrderExtensionID() {
        return OrderExtensionID;
    }

    public void setOrderExtensionID(String orderExtensionID) {
        this.OrderExtensionID = orderExtensionID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        this.OrderID = orderID;
    }

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    /**
     * Callers write the code under this spelling; it is the same column as MemberShipCode.
     */
    public void setMembershipCode(String membershipCode) {
        this.MemberShipCode = membershipCode;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        this.OrderNo = orderNo;
    }

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        this.TableName = tableName;
    }

    /**
     * Declared after the accessors but behaves like the other fields. It defaults to 0, and its
     * setter accepts any int, including negatives.
     */
    private int Status5Food;

    public int getStatus5Food() {
        return Status5Food;
    }

    public void setStatus5Food(int status5Food) {
        this.Status5Food = status5Food;
    }
}
