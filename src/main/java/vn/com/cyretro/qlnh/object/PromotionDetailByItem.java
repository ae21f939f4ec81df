/*
 * Describes one item of a promotion: its item and category IDs, code, name and unit, with
 * quantity, amount, discount, item type and audit fields. It also carries header, unchecked and
 * selected flags, a selected quantity and a sort order. Three methods compare two instances by one
 * ID each using TextUtils.equals, which treats two null IDs as equal and throws
 * NullPointerException when the other object is null.
 */
package vn.com.cyretro.qlnh.object;

import android.text.TextUtils;

import java.util.Date;

public class PromotionDetailByItem {

    private String InventoryItemCategoryID;

    private String InventoryItemID;

    private String InventoryItemCode;

    private String InventoryItemName;
    
    private String UnitName;

    private String PromotionDetailID;

    private String PromotionID;

    private String PromotionName;


    private String CreatedBy;

    private Date CreatedDate;

    private String ModifiedBy;

    private Date ModifiedDate;

    private double Amount;

    /**
     * Stored as double, while Promotion holds its discount amount and rate as float.
     */
    private double DiscountAmount;

    private double DiscountRate;

    private boolean IsOutOfStock;

    private int ItemType;

    /**
     * This is the stored quantity. selectedQuantity is set separately, and nothing here keeps it
     * within this value.
     */
    private double Quantity;
    /**
     * Kiểm tra xem có phải header hay không
     */
    private boolean isHeader;
    /**
     * Kiểm tra xem có bỏ chọn hay không
     */
    private boolean isUnCheck;

    /**
     * Marked transient, so Java serialization leaves it out and a restored object starts with 0.
     * Unlike the other fields, it is package-private.
     */
    transient double selectedQuantity;

    /**
     * Set independently of isUnCheck, so both flags can be true at once.
     */
    private boolean isSelected;

    public int getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    /**
     * Defaults to 0 until setSortOrder runs; nothing here sorts by it.
     */
    private int SortOrder;

    /**
     * This overloads Object.equals rather than overriding it. Collection lookups such as
     * List.contains and HashMap keys still compare by identity, and only calls with a
     * PromotionDetailByItem-typed argument reach this method. Two items with null
     * PromotionDetailIDs compare equal.
     */
    public boolean equals(PromotionDetailByItem promotionDetailByItem){
       return TextUtils.equals(this.getPromotionDetailID(),promotionDetailByItem.getPromotionDetailID());
    }

    public double getAmount()
    {
        return Amount;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() { return CreatedDate; }

    public double getDiscountAmount()
    {
        return DiscountAmount;
    }

    public double getDiscountRate()
    {
        return DiscountRate;
    }

    public String getInventoryItemCategoryID()
    {
        return InventoryItemCategoryID;
    }

    public String getInventoryItemCode()
    {
        return InventoryItemCode;
    }

    public String getInventoryItemID()
    {
        return InventoryItemID;
    }

    public String getInventoryItemName()
    {
        return InventoryItemName;
    }

    public int getItemType() {
        return ItemType;
    }

    public String getModifiedBy()
    {
        return ModifiedBy;
    }

    public Date getModifiedDate()
    {
        return ModifiedDate;
    }

    public String getPromotionDetailID()
    {
        return PromotionDetailID;
    }

    public String getPromotionID()
    {
        return PromotionID;
    }

    public String getPromotionName()
    {
        return PromotionName;
    }

    public double getQuantity() {
        return Quantity;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public boolean isIsOutOfStock() {
        return IsOutOfStock;
    }

    public boolean isUnCheck() {
        return isUnCheck;
    }

    public void setAmount(double amount)
    {
        Amount = amount;
    }

    public void setCreatedBy(String createdBy)
    {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate)
    {
        CreatedDate = createdDate;
    }

    public void setDiscountAmount(double discountAmount)
    {
        DiscountAmount = discountAmount;
    }

    public void setDiscountRate(double discountRate)
    {
        DiscountRate = discountRate;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public void setInventoryItemCategoryID(String inventoryItemCategoryID)
    {
        InventoryItemCategoryID = inventoryItemCategoryID;
    }

    public void setInventoryItemCode(String inventoryItemCode)
    {
        InventoryItemCode = inventoryItemCode;
    }

    public void setInventoryItemID(String inventoryItemID)
    {
        InventoryItemID = inventoryItemID;
    }

    public void setInventoryItemName(String inventoryItemName)
    {
        InventoryItemName = inventoryItemName;
    }

    public void setIsOutOfStock(boolean isOutOfStock) {
        IsOutOfStock = isOutOfStock;
    }

    public void setItemType(int itemType)
    {
        ItemType = itemType;
    }

    public void setModifiedBy(String modifiedBy)
    {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate)
    {
        ModifiedDate = modifiedDate;
    }

    public void setPromotionDetailID(String promotionDetailID)
    {
        PromotionDetailID = promotionDetailID;
    }

    public void setPromotionID(String promotionID)
    {
        PromotionID = promotionID;
    }

    public void setPromotionName(String promotionName)
    {
        PromotionName = promotionName;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public void setUnCheck(boolean unCheck) {
        isUnCheck = unCheck;
    }

    /**
     * Compares InventoryItemID only. Two items from different promotions with the same item ID
     * match, and so do two items whose IDs are both null.
     */
    public boolean isSameInventoryItem(PromotionDetailByItem promotionDetailByItem) {
        return TextUtils.equals(this.getInventoryItemID(), promotionDetailByItem.getInventoryItemID());
    }

    /**
     * Compares PromotionID only, so every item of one promotion matches every other, whatever its
     * inventory item.
     */
    public boolean isSamePromotion(PromotionDetailByItem promotionDetailByItem) {
        return TextUtils.equals(this.getPromotionID(), promotionDetailByItem.getPromotionID());
    }

    public double getSelectedQuantity() {
        return selectedQuantity;
    }

    public void setSelectedQuantity(double selectedQuantity) {
        this.selectedQuantity = selectedQuantity;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }
}
