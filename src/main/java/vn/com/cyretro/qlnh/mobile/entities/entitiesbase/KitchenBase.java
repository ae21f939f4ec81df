package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

/**
 * Row of the Kitchen table as the sync brings it down; field names are the column names, keyed by
 * KitchenID.
 */
public class KitchenBase {
    private String AreaServiceID;
    private String AreaServiceName;
    private String BranchID;
    private String ColorCode;
    private String Description;
    private boolean Inactive;
    private String InventoryItemID;
    private int KitchenDevice;
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String KitchenID;
    private String KitchenName;
    private int KitchenType;
    private int PrintStampTime;

    public String getKitchenID() {
        return KitchenID;
    }
}
