/*
 * Holds one inventory item as a flat record: code, ID, name, category data, type, unit,
 * description, prices and an import error text. Every field is stored and returned as given
 * through plain accessors. The price appears twice, once as a double and once as a String, and
 * nothing keeps the two in step.
 */
package vn.com.cyretro.qlnh.service.entites;

public class InventoryItemAVA {
    private String Description;
    /**
     * A plain String that starts null; only setImportErrorDetail writes it.
     */
    private String ImportErrorDetail;
    private String InventoryItemCategoryID;
    private String InventoryItemCode;
    private String InventoryItemID;
    /**
     * A boxed Integer, so it starts null, and unboxing it into an int while unset throws
     * NullPointerException. ItemType is a separate String and is not derived from this value.
     */
    private Integer InventoryItemType;
    private String ItemName;
    private String ItemType;
    private String MenuCategory;
    /**
     * A double that starts at 0.0, while SellingPrice is a String. Setting one never changes the
     * other, so setPrice(25000) leaves getSellingPrice() returning whatever string it held before.
     */
    private double Price;
    private String SellingPrice;
    private String Unit;

    public String getDescription() {
        return Description;
    }

    public String getImportErrorDetail() {
        return ImportErrorDetail;
    }

    public String getInventoryItemCategoryID() {
        return InventoryItemCategoryID;
    }

    public String getInventoryItemCode() {
        return InventoryItemCode;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public Integer getInventoryItemType() {
        return InventoryItemType;
    }

    public String getItemName() {
        return ItemName;
    }

    public String getItemType() {
        return ItemType;
    }

    public String getMenuCategory() {
        return MenuCategory;
    }

    public double getPrice() {
        return Price;
    }

    public String getSellingPrice() {
        return SellingPrice;
    }

    public String getUnit() {
        return Unit;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public void setImportErrorDetail(String importErrorDetail) {
        this.ImportErrorDetail = importErrorDetail;
    }

    public void setInventoryItemCategoryID(String inventoryItemCategoryID) {
        this.InventoryItemCategoryID = inventoryItemCategoryID;
    }

    public void setInventoryItemCode(String inventoryItemCode) {
        this.InventoryItemCode = inventoryItemCode;
    }

    public void setInventoryItemID(String inventoryItemID) {
        this.InventoryItemID = inventoryItemID;
    }

    public void setInventoryItemType(Integer inventoryItemType) {
        this.InventoryItemType = inventoryItemType;
    }

    public void setItemName(String itemName) {
        this.ItemName = itemName;
    }

    public void setItemType(String itemType) {
        this.ItemType = itemType;
    }

    public void setMenuCategory(String menuCategory) {
        this.MenuCategory = menuCategory;
    }

    public void setPrice(double price) {
        this.Price = price;
    }

    public void setSellingPrice(String sellingPrice) {
        this.SellingPrice = sellingPrice;
    }

    public void setUnit(String unit) {
        this.Unit = unit;
    }
}
