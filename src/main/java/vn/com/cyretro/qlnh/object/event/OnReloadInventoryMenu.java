/*
 * Carries an inventory item category id that may be absent.
 */
package vn.com.cyretro.qlnh.object.event;

public class OnReloadInventoryMenu {
    private String InventoryItemCategoryID;

    /**
     * Leaves the category id null, and this is the only way to build this event without one.
     */
    public OnReloadInventoryMenu() {

    }

    public OnReloadInventoryMenu(String inventoryItemCategoryID) {
        InventoryItemCategoryID = inventoryItemCategoryID;
    }

    public String getInventoryItemCategoryID() {
        return InventoryItemCategoryID;
    }

    public void setInventoryItemCategoryID(String inventoryItemCategoryID) {
        InventoryItemCategoryID = inventoryItemCategoryID;
    }
}
