package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

/**
 * Row of the InventoryItemSalePriceByTimeSlot table as the sync brings it down; field names are the
 * column names, keyed by InventoryItemID and TimeSlotID: an item's sale price in a time slot
 * (Proc_GetAllInventoryItemSalePriceByTimeSlot).
 */
public class InventoryItemSalePriceByTimeSlotBase {

    private String InventoryItemID;
    private double SalePrice;
    private String TimeSlotID;

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public String getTimeSlotID() {
        return TimeSlotID;
    }
}
