/*
 * Pairs a name and an InventoryItemType with an int drawable ID, which the three-argument
 * constructor sets together. Only the name can be changed afterwards, and the empty constructor
 * leaves the name and type null and the ID 0.
 */
package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.enums.InventoryItemType;

public class ProductType {
    private int DrawableID;
    private String Name;
    private InventoryItemType InventoryItemType;

    public ProductType() {
    }

    public ProductType(String name, InventoryItemType inventoryItemType, int drawableID) {
        this.Name = name;
        this.InventoryItemType = inventoryItemType;
        this.DrawableID = drawableID;
    }

    public int getDrawableID() {
        return DrawableID;
    }

    public String getName() {
        return Name;
    }

    public InventoryItemType getInventoryItemType() {
        return InventoryItemType;
    }

    public void setName(String Name) {
        this.Name = Name;
    }
}
