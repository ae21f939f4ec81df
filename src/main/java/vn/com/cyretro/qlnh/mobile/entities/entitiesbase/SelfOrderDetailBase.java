/*
 * Holds one SelfOrderDetail row: an item's id, name, type, status and quantities, plus ParentID
 * and MasterID strings, each with a plain getter and setter. Quantities are boxed Double, so
 * unlike the int fields they start as null rather than 0. No setter validates anything.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import libraries.sqlite.IEditMode;

/**
 * Row of the SelfOrderDetail table; field names are the column names, keyed by SelfOrderDetailID.
 */
public class SelfOrderDetailBase {

    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String SelfOrderDetailID;

    @IEditMode
    private int EditMode;

    private String ParentID;

    private int ItemType;

    /**
     * Boxed Double: getQuantity returns null until set, and assigning that to a double unboxes it
     * and throws NullPointerException; OriginalQuantity behaves the same. The two are set
     * independently, so setting Quantity 2.0 leaves OriginalQuantity unchanged.
     */
    private Double Quantity;

    private String ItemID;

    private int ItemStatus;

    private String ItemName;

    private Double OriginalQuantity;

    public String getSelfOrderDetailID() {
        return SelfOrderDetailID;
    }

    public void setSelfOrderDetailID(String selfOrderDetailID) {
        this.SelfOrderDetailID = selfOrderDetailID;
    }

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String parentID) {
        this.ParentID = parentID;
    }

    public int getItemType() {
        return ItemType;
    }

    public void setItemType(int itemType) {
        this.ItemType = itemType;
    }

    public Double getQuantity() {
        return Quantity;
    }

    public void setQuantity(Double quantity) {
        this.Quantity = quantity;
    }

    public String getItemID() {
        return ItemID;
    }

    public void setItemID(String itemID) {
        this.ItemID = itemID;
    }

    public int getItemStatus() {
        return ItemStatus;
    }

    public void setItemStatus(int itemStatus) {
        this.ItemStatus = itemStatus;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        this.ItemName = itemName;
    }

    public Double getOriginalQuantity() {
        return OriginalQuantity;
    }

    public void setOriginalQuantity(Double originalQuantity) {
        this.OriginalQuantity = originalQuantity;
    }

    /**
     * Declared after the accessors but an ordinary field like the rest; it is null until
     * setMasterID runs.
     */
    private String MasterID;

    public String getMasterID() {
        return MasterID;
    }

    public void setMasterID(String masterID) {
        this.MasterID = masterID;
    }
}
