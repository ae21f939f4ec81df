/*
 * Holds one quantity requirement of a promotion: a quantity together with an item ID, an item
 * category ID, the promotion ID, its own ID and audit fields. Each field has a plain getter and
 * setter, with no checks or derived values.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

public class PromotionQuantityCondition {
    /**
     * Both the category ID and the item ID can be set at once; nothing here decides which one
     * applies or requires either to be present.
     */
    private String InventoryItemCategoryID;
    private String InventoryItemID;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private String PromotionID;
    private String PromotionQuantityConditionID;
    /**
     * A double, so fractional quantities are kept as given; no sign or range check is made.
     */
    private double Quantity;


    public String getCreatedBy()
    {
        return this.CreatedBy;
    }

    public Date getCreatedDate()
    {
        return this.CreatedDate;
    }

    public String getInventoryItemCategoryID()
    {
        return this.InventoryItemCategoryID;
    }

    public String getInventoryItemID()
    {
        return this.InventoryItemID;
    }

    public String getModifiedBy()
    {
        return this.ModifiedBy;
    }

    public Date getModifiedDate()
    {
        return this.ModifiedDate;
    }

    public String getPromotionID()
    {
        return this.PromotionID;
    }

    public String getPromotionQuantityConditionID()
    {
        return this.PromotionQuantityConditionID;
    }

    public double getQuantity() {
        return this.Quantity;
    }

    public void setCreatedBy(String createdBy)
    {
        this.CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate)
    {
        this.CreatedDate = createdDate;
    }

    public void setInventoryItemCategoryID(String inventoryItemCategoryID)
    {
        this.InventoryItemCategoryID = inventoryItemCategoryID;
    }

    public void setInventoryItemID(String inventoryItemID)
    {
        this.InventoryItemID = inventoryItemID;
    }

    public void setModifiedBy(String modifiedBy)
    {
        this.ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    public void setPromotionID(String promotionID)
    {
        this.PromotionID = promotionID;
    }

    public void setPromotionQuantityConditionID(String promotionQuantityConditionID) {
        this.PromotionQuantityConditionID = promotionQuantityConditionID;
    }

    public void setQuantity(double quantity)
    {
        this.Quantity = quantity;
    }
}
