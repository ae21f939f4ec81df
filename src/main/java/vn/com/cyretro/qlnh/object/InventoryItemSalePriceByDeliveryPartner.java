/*
 * Read-only sale price of one inventory item for a delivery partner, keyed only by the item ID.
 */
package vn.com.cyretro.qlnh.object;

public class InventoryItemSalePriceByDeliveryPartner {
    private String InventoryItemID;
    private double SalePrice;

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public double getSalePrice() {
        return SalePrice;
    }
}
