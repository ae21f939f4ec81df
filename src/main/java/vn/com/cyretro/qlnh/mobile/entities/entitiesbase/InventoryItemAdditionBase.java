/*
 * Mutable holder for one addition row, with a description, a unit price, the category it belongs
 * to plus a copied category name, an inactive flag and three per-channel tax amounts.
 * InventoryItemAdditionID carries the key annotation, and EditMode carries the sqlite library's
 * IEditMode marker. It has the same audit getters and setters that IObjectBaseDAO declares but
 * does not implement that interface, so code typed to the interface cannot accept an addition.
 * Every accessor only reads or writes its one field.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Row of the InventoryItemAddition table; field names are the column names, keyed by InventoryItemAdditionID.
 */
public class InventoryItemAdditionBase {

    /**
     * This is the only field with the key annotation, and it stays null until a caller assigns it.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String InventoryItemAdditionID;

    private String BranchID;

    private String CreatedBy;

    /**
     * Both Date setters keep the caller's instance, so mutating that Date afterwards changes the
     * stored audit value.
     */
    private Date CreatedDate;

    private Date ModifiedDate;

    private String ModifiedBy;

    private String Description;

    /**
     * UnitPrice is a boxed Double and may be null, so writing double p = getUnitPrice() throws
     * NullPointerException when it was never set and callers check for null first.
     */
    private Double UnitPrice;

    private String InventoryItemCategoryAdditionID;

    /**
     * This primitive boolean defaults to false and is reached through isIsInActive/setIsInActive,
     * which keep the Is prefix.
     */
    private boolean IsInActive;

    /**
     * Primitive int, so a new addition reads EditMode 0 until setEditMode is called.
     */
    @IEditMode
    private int EditMode;

    /**
     * This is a stored copy held beside InventoryItemCategoryAdditionID, and setting the ID does
     * not refresh this name.
     */
    private String InventoryItemCategoryAdditionName;

    /**
     * The three tax amounts are boxed Doubles set independently of UnitPrice, and nothing here
     * computes them from it, so each may be null even when UnitPrice is set.
     */
    private Double ServeAtRestaurantTaxAmount;

    private Double TakeAwayTaxAmount;

    private Double DeliveryTaxAmount;

    public String getInventoryItemAdditionID() {
        return InventoryItemAdditionID;
    }

    public void setInventoryItemAdditionID(String inventoryItemAdditionID) {
        this.InventoryItemAdditionID = inventoryItemAdditionID;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public Double getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(Double unitPrice) {
        this.UnitPrice = unitPrice;
    }

    public String getInventoryItemCategoryAdditionID() {
        return InventoryItemCategoryAdditionID;
    }

    public void setInventoryItemCategoryAdditionID(String inventoryItemCategoryAdditionID) {
        this.InventoryItemCategoryAdditionID = inventoryItemCategoryAdditionID;
    }

    public boolean isIsInActive() {
        return IsInActive;
    }

    public void setIsInActive(boolean isInActive) {
        this.IsInActive = isInActive;
    }

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    public String getInventoryItemCategoryAdditionName() {
        return InventoryItemCategoryAdditionName;
    }

    public void setInventoryItemCategoryAdditionName(String inventoryItemCategoryAdditionName) {
        this.InventoryItemCategoryAdditionName = inventoryItemCategoryAdditionName;
    }

    public Double getServeAtRestaurantTaxAmount() {
        return ServeAtRestaurantTaxAmount;
    }

    public void setServeAtRestaurantTaxAmount(Double serveAtRestaurantTaxAmount) {
        this.ServeAtRestaurantTaxAmount = serveAtRestaurantTaxAmount;
    }

    public Double getTakeAwayTaxAmount() {
        return TakeAwayTaxAmount;
    }

    public void setTakeAwayTaxAmount(Double takeAwayTaxAmount) {
        this.TakeAwayTaxAmount = takeAwayTaxAmount;
    }

    public Double getDeliveryTaxAmount() {
        return DeliveryTaxAmount;
    }

    public void setDeliveryTaxAmount(Double deliveryTaxAmount) {
        this.DeliveryTaxAmount = deliveryTaxAmount;
    }
}
