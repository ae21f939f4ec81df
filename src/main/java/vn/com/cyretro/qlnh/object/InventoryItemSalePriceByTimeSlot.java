/*
 * Read-only sale price of one inventory item in one time slot, linking the item ID to the slot ID.
 */
package vn.com.cyretro.qlnh.object;

public class InventoryItemSalePriceByTimeSlot {
    private String InventoryItemID;
    private double SalePrice;
    private String TimeSlotID;

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public double getSalePrice() {
        return SalePrice;
    }

    public String getTimeSlotID() {
        return TimeSlotID;
    }
}
