/*
 * Holds one weigh item: the branch, device and table, the inventory item with its name and unit,
 * requested and actual quantities, a note, a status, and the order it belongs to by ID, detail ID
 * and number. It also keeps created and modified dates and an edit mode. Each accessor reads or
 * writes one field, so every value is whatever the caller last set.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * WeighItem
 */
public class WeighItemBase {
    /**
     * Unlike the other entities, which leave the ref-ID annotation at its defaults, WeighItemID
     * sets isRefID to true explicitly, so the key field is also the ref-ID field.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    @IRefIDAnnotation(isRefID = true)
    private String WeighItemID;

    private String BranchID;
    private String ReprintID;
    private String DeviceID;
    private String TableName;
    private String InventoryItemID;
    private String UnitName;
    /**
     * QuantityRequest and Quantity are separate doubles that both start at 0.0; setting one never
     * changes the other, and no difference between the two is computed here.
     */
    private double QuantityRequest;
    private double Quantity;
    private String Note;
    /**
     * Status is an int code with no constants shown here and starts at 0.
     */
    private int Status;
    /**
     * OrderID, OrderDetailID and OrderNo are stored independently, so nothing here checks that
     * they refer to the same order.
     */
    private String OrderID;
    private String OrderDetailID;
    private String OrderNo;
    private Date CreatedDate;
    /**
     * Here the annotation is used without parentheses, which Java treats the same as empty
     * parentheses.
     */
    @IEditMode
    private int EditMode;
    private Date ModifiedDate;
    private String InventoryItemName;

    public String getBranchID() {
        return BranchID;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public int getEditMode() {
        return EditMode;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public String getInventoryItemName() {
        return InventoryItemName;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public String getNote() {
        return Note;
    }

    public String getOrderDetailID() {
        return OrderDetailID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public double getQuantity() {
        return Quantity;
    }

    public double getQuantityRequest() {
        return QuantityRequest;
    }

    public String getReprintID() {
        return ReprintID;
    }

    public int getStatus() {
        return Status;
    }

    public String getTableName() {
        return TableName;
    }

    public String getUnitName() {
        return UnitName;
    }

    public String getWeighItemID() {
        return WeighItemID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    public void setInventoryItemName(String inventoryItemName) {
        InventoryItemName = inventoryItemName;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setNote(String note) {
        Note = note;
    }

    public void setOrderDetailID(String orderDetailID) {
        OrderDetailID = orderDetailID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public void setQuantityRequest(double quantityRequest) {
        QuantityRequest = quantityRequest;
    }

    public void setReprintID(String reprintID) {
        ReprintID = reprintID;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    public void setWeighItemID(String weighItemID) {
        WeighItemID = weighItemID;
    }
}
