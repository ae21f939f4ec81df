/*
 * A named group of additions with a sort order. Each accessor reads or writes one field, and
 * nothing here ties the name to the id.
 */
package vn.com.cyretro.qlnh.object;

public class InventoryItemCategoryAddition {
    private String InventoryItemCategoryAdditionID;
    /**
     * SortOrder is a plain int with no range check; it is 0 when never set.
     */
    private int SortOrder;
    private String InventoryItemCategoryAdditionName;

    public String getInventoryItemCategoryAdditionID() {
        return InventoryItemCategoryAdditionID;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(int SortOrder) {
        this.SortOrder = SortOrder;
    }

    public String getInventoryItemCategoryAdditionName() {
        return InventoryItemCategoryAdditionName;
    }

    public void setInventoryItemCategoryAdditionID(String InventoryItemCategoryAdditionID) {
        this.InventoryItemCategoryAdditionID = InventoryItemCategoryAdditionID;
    }

    public void setInventoryItemCategoryAdditionName(String InventoryItemCategoryAdditionName) {
        this.InventoryItemCategoryAdditionName = InventoryItemCategoryAdditionName;
    }
}
