/*
 * Plain mutable holder that pairs a display name with an InventoryItemType value and an optional
 * hint. Unlike the two spinner holders above, it carries no id.
 */
package vn.com.cyretro.qlnh.object.spinner;

import vn.com.cyretro.qlnh.enums.InventoryItemType;

public class InventoryItemTypeFilter {
    private String name;
    private InventoryItemType EInventoryItemType;
    private String hint;

    public InventoryItemTypeFilter() {
    }

    /**
     * The String argument is stored as the name; hint stays null until setHint is called.
     */
    public InventoryItemTypeFilter(String inventoryItemType, InventoryItemType eInventoryItemType) {
        this.name = inventoryItemType;
        EInventoryItemType = eInventoryItemType;
    }

    public InventoryItemType getEInventoryItemType() {
        return EInventoryItemType;
    }

    public String getHint() {
        return hint;
    }

    public String getName() {
        return name;
    }

    public void setEInventoryItemType(InventoryItemType EInventoryItemType) {
        this.EInventoryItemType = EInventoryItemType;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setName(String name) {
        this.name = name;
    }
}
