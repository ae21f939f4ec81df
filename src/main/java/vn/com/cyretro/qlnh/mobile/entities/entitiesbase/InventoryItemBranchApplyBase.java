package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

/**
 * Row of the InventoryItemBranchApply table: an item made available to a branch, keyed by
 * ItemApplyID (the key sync uses for this table).
 */
public class InventoryItemBranchApplyBase {

    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String ItemApplyID;

    private String InventoryItemID;

    private String BranchID;

    public String getItemApplyID() {
        return ItemApplyID;
    }

    public void setItemApplyID(String itemApplyID) {
        this.ItemApplyID = itemApplyID;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public void setInventoryItemID(String inventoryItemID) {
        this.InventoryItemID = inventoryItemID;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }
}
