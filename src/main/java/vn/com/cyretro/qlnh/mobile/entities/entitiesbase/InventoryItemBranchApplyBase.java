package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

/**
 * Row of the InventoryItemBranchApply table; field names are the column names, keyed by InventoryItemBranchApplyID.
 */
public class InventoryItemBranchApplyBase {

    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String InventoryItemBranchApplyID;

    public String getInventoryItemBranchApplyID() {
        return InventoryItemBranchApplyID;
    }

    public void setInventoryItemBranchApplyID(String inventoryItemBranchApplyID) {
        this.InventoryItemBranchApplyID = inventoryItemBranchApplyID;
    }
}
