/*
 * Plain holder for one child item: item ID and name, inventory code, unit, quantity and sort
 * order. It has a getter and setter for each field and no logic.
 */
package vn.com.cyretro.qlnh.object;

public class SAInvoiceDetailChild {

    private String ItemID;
    private String UnitName;
    /**
     * A double, so fractional quantities are kept as given. Nothing here checks for zero or
     * negative values.
     */
    private double Quantity;
    private String InventoryItemCode;
    /**
     * Stored as set; nothing in this class sorts by it or checks that values are unique.
     */
    private int SortOrder;
    private String ItemName;

    public String getInventoryItemCode() {
        return InventoryItemCode;
    }

    public String getItemID() {
        return ItemID;
    }

    public String getItemName() {
        return ItemName;
    }

    public double getQuantity() {
        return Quantity;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setInventoryItemCode(String inventoryItemCode) {
        InventoryItemCode = inventoryItemCode;
    }

    public void setItemID(String itemID) {
        ItemID = itemID;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }
}
