/*
 * Read-only sale price of one inventory item in one area, with a flag telling whether this area
 * price is in use.
 */
package vn.com.cyretro.qlnh.object;

public class InventoryItemSalePriceByArea {
    private String AreaID;
    private String InventoryItemID;
    private double SalePrice;
    private boolean IsUsed;

    public String getAreaID() {
        return AreaID;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public double getSalePrice() {
        return SalePrice;
    }

    public boolean isUsed() {
        return IsUsed;
    }
}
