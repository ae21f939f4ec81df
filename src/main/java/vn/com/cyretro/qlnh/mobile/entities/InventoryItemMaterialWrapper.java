package vn.com.cyretro.qlnh.mobile.entities;

import vn.com.cyretro.qlnh.object.InventoryItemMaterial;

/**
 * A material of a dish in the material picker, with whether it is picked.
 */
public class InventoryItemMaterialWrapper {
    private InventoryItemMaterial inventoryItemMaterial;
    private boolean selected;

    public InventoryItemMaterial getInventoryItemMaterial() {
        return inventoryItemMaterial;
    }

    public void setInventoryItemMaterial(InventoryItemMaterial inventoryItemMaterial) {
        this.inventoryItemMaterial = inventoryItemMaterial;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
