/*
 * Holds one quantity condition of a promotion, naming an item or item category and a quantity.
 * Each field is plain and mutable, with one getter and setter and no checks.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

public class PromotionQuantityConditionBase {
    /**
     * No field here carries IPrimaryKeyAnnotation, unlike PromotionBase.
     */
    private String PromotionQuantityConditionID;
    private String PromotionID;
    /**
     * Quantity is a double, so a fractional value such as 1.5 is kept as given; a new instance
     * starts at 0.
     */
    private double Quantity;
    private String InventoryItemID;
    private String InventoryItemCategoryID;

    public String getInventoryItemCategoryID() {
        return InventoryItemCategoryID;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public String getPromotionID() {
        return PromotionID;
    }

    public String getPromotionQuantityConditionID() {
        return PromotionQuantityConditionID;
    }

    public double getQuantity() {
        return Quantity;
    }

    public void setInventoryItemCategoryID(String inventoryItemCategoryID) {
        InventoryItemCategoryID = inventoryItemCategoryID;
    }

    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    public void setPromotionID(String promotionID) {
        PromotionID = promotionID;
    }

    public void setPromotionQuantityConditionID(String promotionQuantityConditionID) {
        PromotionQuantityConditionID = promotionQuantityConditionID;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }
}
