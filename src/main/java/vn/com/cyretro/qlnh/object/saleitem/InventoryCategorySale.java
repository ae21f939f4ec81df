/*
 * Describes an inventory category choice in one of two forms. One is an "all" entry built from a
 * name and a flag. The other is a specific entry built from a name, an InventoryItemType and a
 * category id. Each constructor leaves the other form's fields unset.
 */
package vn.com.cyretro.qlnh.object.saleitem;

import vn.com.cyretro.qlnh.enums.InventoryItemType;

public class InventoryCategorySale {

    private String name;

    private String inventoryItemCategoryID;

    private InventoryItemType EInventoryItemType;

    private boolean isAll;

    /**
     * inventoryItemCategoryID and EInventoryItemType stay null here, so check isAll before reading
     * them.
     */
    public InventoryCategorySale(String name, boolean isAll) {
        this.name = name;
        this.isAll = isAll;
    }

    /**
     * isAll stays false in this form unless setAll changes it afterwards.
     */
    public InventoryCategorySale(String name, InventoryItemType EInventoryItemType, String inventoryItemCategoryID) {
        this.name = name;
        this.inventoryItemCategoryID = inventoryItemCategoryID;
        this.EInventoryItemType = EInventoryItemType;
    }

    public InventoryItemType getEInventoryItemType() {
        return EInventoryItemType;
    }

    public String getInventoryItemCategoryID() {
        return inventoryItemCategoryID;
    }

    public String getName() {
        return name;
    }

    public boolean isAll() {
        return isAll;
    }

    public void setAll(boolean all) {
        isAll = all;
    }

    public void setEInventoryItemType(InventoryItemType EInventoryItemType) {
        this.EInventoryItemType = EInventoryItemType;
    }

    public void setInventoryItemCategoryID(String inventoryItemCategoryID) {
        this.inventoryItemCategoryID = inventoryItemCategoryID;
    }

    public void setName(String name) {
        this.name = name;
    }
}
