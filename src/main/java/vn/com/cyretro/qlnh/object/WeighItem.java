/*
 * Holds one weigh record tied to an order through OrderID, OrderDetailID and OrderNo, with item,
 * requested and actual quantity, unit, table, note, device, reprint ids, status and dates. The
 * edit mode is kept twice: as the int EditMode and as an EditMode enum in EEditMode. getEEditMode
 * builds the enum from the int on first use and caches it, while setEEditMode writes both. The
 * remaining accessors read and write fields with no checks.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

import vn.com.cyretro.qlnh.enums.EditMode;

public class WeighItem {
    /**
     * The int form of the edit mode; setEditMode writes this value and getEEditMode derives the
     * enum from it.
     */
    private int EditMode;
    /**
     * Null until getEEditMode or setEEditMode fills it.
     */
    private EditMode EEditMode;
    private String WeighItemID;
    private String BranchID;
    private int OrderType;
    private String OrderID;
    private String OrderDetailID;
    private String OrderNo;
    private String InventoryItemID;
    private String InventoryItemName;
    /**
     * QuantityRequest and Quantity are independent doubles; nothing here compares them or copies
     * one into the other.
     */
    private double QuantityRequest;
    private double Quantity;
    private String UnitName;
    private String TableName;
    private String Note;
    private String DeviceID;
    private String ReprintID;
    private String ReprintIDInDB;
    private int Status;
    private Date CreatedDate;
    private Date ModifiedDate;


    /**
     * Leaves EditMode at 0 and EEditMode null, so the first getEEditMode call converts 0.
     */
    public WeighItem() {
    }


    public vn.com.cyretro.qlnh.enums.EditMode getEEditMode() {
        // The conversion is lazy: after the first call, the cached enum is returned even if
        // setEditMode later changes the int. Code that changes the mode after reading the enum
        // must use setEEditMode to keep both forms in step.
        if (EEditMode == null) {
            // The int field named EditMode obscures the imported enum type in an expression, so
            // the fully qualified name is required to call the static getEditMode.
            EEditMode = vn.com.cyretro.qlnh.enums.EditMode.getEditMode(this.EditMode);
        }
        return EEditMode;
    }

    public void setEEditMode(vn.com.cyretro.qlnh.enums.EditMode EEditMode) {
        this.EEditMode = EEditMode;
        // Keeps the int in step with the enum. A null argument throws NullPointerException here,
        // after EEditMode has already been set to null.
        this.EditMode = this.EEditMode.getValue();
    }

    public int getEditMode() {
        return EditMode;
    }

    /**
     * Changes only the int, not any enum already cached in EEditMode.
     */
    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public String getWeighItemID() {
        return WeighItemID;
    }

    public void setWeighItemID(String weighItemID) {
        WeighItemID = weighItemID;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getOrderDetailID() {
        return OrderDetailID;
    }

    public void setOrderDetailID(String orderDetailID) {
        OrderDetailID = orderDetailID;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    public String getInventoryItemName() {
        return InventoryItemName;
    }

    public void setInventoryItemName(String inventoryItemName) {
        InventoryItemName = inventoryItemName;
    }

    public double getQuantityRequest() {
        return QuantityRequest;
    }

    public void setQuantityRequest(double quantityRequest) {
        QuantityRequest = quantityRequest;
    }

    public double getQuantity() {
        return Quantity;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public String getReprintID() {
        return ReprintID;
    }

    public void setReprintID(String reprintID) {
        ReprintID = reprintID;
    }

    public String getReprintIDInDB() {
        return ReprintIDInDB;
    }

    public void setReprintIDInDB(String reprintIDInDB) {
        ReprintIDInDB = reprintIDInDB;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }

    public int getOrderType() {
        return OrderType;
    }

    public void setOrderType(int orderType) {
        OrderType = orderType;
    }
}
