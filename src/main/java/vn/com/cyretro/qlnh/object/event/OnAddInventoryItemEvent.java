/*
 * Pairs an InventoryItem with a flag that marks the action as an edit, and both values come from
 * the only constructor.
 */
package vn.com.cyretro.qlnh.object.event;

import vn.com.cyretro.qlnh.object.InventoryItem;

public class OnAddInventoryItemEvent {
    private InventoryItem inventoryItem;
    /**
     * The false initializer is always replaced, since the one constructor assigns isEdit.
     */
    private boolean isEdit = false;

    public OnAddInventoryItemEvent(InventoryItem inventoryItem, boolean isEdit) {
        this.inventoryItem = inventoryItem;
        this.isEdit = isEdit;
    }

    public InventoryItem getInventoryItem() {
        return inventoryItem;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public void setInventoryItem(InventoryItem inventoryItem) {
        this.inventoryItem = inventoryItem;
    }
}
