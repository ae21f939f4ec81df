/*
 * Holds one addition that can be put on an item: its category, description, unit price,
 * per-order-type tax amounts, an inactive flag, an edit mode and audit fields. Each accessor
 * touches one field and none computes anything. Several fields, such as the tax amounts, branch
 * and audit data, can be set here but not read back.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

public class InventoryItemAddition {
    private String BranchID;
    private String CreatedBy;
    private Date CreatedDate;
    private Date ModifiedDate;
    private String ModifiedBy;
    private String Description;
    /**
     * UnitPrice is boxed and may be null. Unboxing the result of getUnitPrice into a double throws
     * NullPointerException when no price was set.
     */
    private Double UnitPrice;
    private String InventoryItemCategoryAdditionID;
    private boolean IsInActive;
    private int EditMode;
    private String InventoryItemAdditionID;
    /**
     * InventoryItemCategoryAdditionName has a getter only, so this class does not keep it in step
     * with InventoryItemCategoryAdditionID.
     */
    private String InventoryItemCategoryAdditionName;
    /**
     * The three tax amounts are separate Doubles with no link to UnitPrice. A caller that changes
     * the price must reset them itself, or they keep their old values.
     */
    private Double ServeAtRestaurantTaxAmount;
    private Double TakeAwayTaxAmount;
    private Double DeliveryTaxAmount;

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public Double getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(Double UnitPrice) {
        this.UnitPrice = UnitPrice;
    }

    public String getInventoryItemCategoryAdditionID() {
        return InventoryItemCategoryAdditionID;
    }

    public void setInventoryItemCategoryAdditionID(String InventoryItemCategoryAdditionID) {
        this.InventoryItemCategoryAdditionID = InventoryItemCategoryAdditionID;
    }

    public boolean isInActive() {
        return IsInActive;
    }

    public void setInActive(boolean IsInActive) {
        this.IsInActive = IsInActive;
    }

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int EditMode) {
        this.EditMode = EditMode;
    }

    public String getInventoryItemAdditionID() {
        return InventoryItemAdditionID;
    }

    public String getInventoryItemCategoryAdditionName() {
        return InventoryItemCategoryAdditionName;
    }

    public void setServeAtRestaurantTaxAmount(Double ServeAtRestaurantTaxAmount) {
        this.ServeAtRestaurantTaxAmount = ServeAtRestaurantTaxAmount;
    }

    public void setTakeAwayTaxAmount(Double TakeAwayTaxAmount) {
        this.TakeAwayTaxAmount = TakeAwayTaxAmount;
    }

    public void setDeliveryTaxAmount(Double DeliveryTaxAmount) {
        this.DeliveryTaxAmount = DeliveryTaxAmount;
    }

    public void setInventoryItemAdditionID(String InventoryItemAdditionID) {
        this.InventoryItemAdditionID = InventoryItemAdditionID;
    }

    public void setBranchID(String BranchID) {
        this.BranchID = BranchID;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public void setCreatedDate(Date CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    public void setModifiedDate(Date ModifiedDate) {
        this.ModifiedDate = ModifiedDate;
    }

    public void setModifiedBy(String ModifiedBy) {
        this.ModifiedBy = ModifiedBy;
    }
}
