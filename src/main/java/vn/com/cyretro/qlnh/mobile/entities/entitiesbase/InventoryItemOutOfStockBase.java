/*
 * Stores one out-of-stock entry that ties together a branch, an inventory item and a kitchen, plus
 * creation and modification audit fields. The audit accessors and setEditMode implement
 * IObjectBaseDAO, so code working through that interface can stamp who and when without knowing
 * this class; the key and the edit mode are found through their annotations.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Row of the InventoryItemOutOfStock table; field names are the column names, keyed by InventoryItemOutOfStockID.
 */
public class InventoryItemOutOfStockBase implements IObjectBaseDAO {

    /**
     * Date fields are mutable java.util.Date references stored and returned as given, so changing
     * a returned Date also changes this object's value.
     */
    private Date CreatedDate;

    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String InventoryItemOutOfStockID;

    private String CreatedBy;

    private String ModifiedBy;

    private Date ModifiedDate;

    @IEditMode
    private int EditMode;

    @Override
    public Date getCreatedDate() {
        return CreatedDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
    }

    public String getInventoryItemOutOfStockID() {
        return InventoryItemOutOfStockID;
    }

    public void setInventoryItemOutOfStockID(String inventoryItemOutOfStockID) {
        this.InventoryItemOutOfStockID = inventoryItemOutOfStockID;
    }

    @Override
    public String getCreatedBy() {
        return CreatedBy;
    }

    @Override
    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    @Override
    public String getModifiedBy() {
        return ModifiedBy;
    }

    @Override
    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    @Override
    public Date getModifiedDate() {
        return ModifiedDate;
    }

    @Override
    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    public int getEditMode() {
        return EditMode;
    }

    @Override
    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    /**
     * These three IDs carry no annotations, so only InventoryItemOutOfStockID is marked as the
     * key.
     */
    private String BranchID;

    private String InventoryItemID;

    private String KitchenID;

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public void setInventoryItemID(String inventoryItemID) {
        this.InventoryItemID = inventoryItemID;
    }

    public String getKitchenID() {
        return KitchenID;
    }

    public void setKitchenID(String kitchenID) {
        this.KitchenID = kitchenID;
    }
}
