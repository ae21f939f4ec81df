package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

/**
 * Row of the InventoryItemPriceByTime table as the sync brings it down; field names are the column
 * names, keyed by InventoryItemPriceByTimeID: an item's prices by time of day
 * (Proc_GetListInventoryItemPriceTimeByInventoryItemID).
 */
public class InventoryItemPriceByTimeBase {

    private int StartTimeAsInt;
    private int EndTimeAsInt;
    private boolean IsMonday;
    private boolean IsTuesday;
    private boolean IsWednesday;
    private boolean IsThursday;
    private boolean IsFriday;
    private boolean IsSaturday;
    private boolean IsSunday;
    private String TimeSlotName;
    private double Price;
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String InventoryItemPriceByTimeID;
    private String InventoryItemID;

    public String getInventoryItemPriceByTimeID() {
        return InventoryItemPriceByTimeID;
    }
}
