package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.enums.InventoryItemType;

public class ProductType {
    private int DrawableID;
    private String Name;
    private int InventoryItemType;

    public ProductType() {
    }

    public ProductType(String name, InventoryItemType inventoryItemType, int drawableID) {
        this.Name = name;
        this.InventoryItemType = inventoryItemType.getValue();
        this.DrawableID = drawableID;
    }

    public int getDrawableID() {
        return DrawableID;
    }

    public String getName() {
        return Name;
    }

    public int getInventoryItemType() {
        return InventoryItemType;
    }

    public void setName(String Name) {
        this.Name = Name;
    }
}
