/*
 * Holds one detail line of a promotion as plain mutable fields: the item or item category it
 * covers, with its quantity, amount, discount rate and discount amount. Getters and setters copy
 * values in and out with no checks, and no field here is marked as a key.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

public class PromotionDetailByItemBase {
    private String PromotionDetailID;
    /**
     * PromotionID is a plain String, so the line is tied to its promotion only by a matching ID,
     * with no check here.
     */
    private String PromotionID;
    /**
     * ItemType is an int code with no range kept here. InventoryItemID and InventoryItemCategoryID
     * are both stored, and nothing here requires that only one of them is set.
     */
    private int ItemType;
    private String InventoryItemID;
    private String InventoryItemCategoryID;
    private double Quantity;
    private double Amount;
    /**
     * DiscountRate and DiscountAmount are independent doubles; setting one leaves the other
     * unchanged, and both start at 0.
     */
    private double DiscountRate;
    private double DiscountAmount;
    /**
     * SortOrder is stored as given; this class does not sort or renumber lines.
     */
    private int SortOrder;
    // the item's and the promotion's names, which the payment's promotion lines show, as the sync brings them
    private String InventoryItemCode;
    private String InventoryItemName;
    private String UnitName;
    private String PromotionName;

    public double getAmount() {
        return Amount;
    }

    public double getDiscountAmount() {
        return DiscountAmount;
    }

    public double getDiscountRate() {
        return DiscountRate;
    }

    public String getInventoryItemCategoryID() {
        return InventoryItemCategoryID;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public int getItemType() {
        return ItemType;
    }

    public String getPromotionDetailID() {
        return PromotionDetailID;
    }

    public String getPromotionID() {
        return PromotionID;
    }

    public double getQuantity() {
        return Quantity;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setDiscountAmount(double discountAmount) {
        DiscountAmount = discountAmount;
    }

    public void setDiscountRate(double discountRate) {
        DiscountRate = discountRate;
    }

    public void setInventoryItemCategoryID(String inventoryItemCategoryID) {
        InventoryItemCategoryID = inventoryItemCategoryID;
    }

    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    public void setItemType(int itemType) {
        ItemType = itemType;
    }

    public void setPromotionDetailID(String promotionDetailID) {
        PromotionDetailID = promotionDetailID;
    }

    public void setPromotionID(String promotionID) {
        PromotionID = promotionID;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }
}
