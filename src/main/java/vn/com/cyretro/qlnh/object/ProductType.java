package vn.com.cyretro.qlnh.object;

public class ProductType {
    private String DrawableID;
    private String Name;
    private int InventoryItemType;

    public String getDrawableID() {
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
