package vn.com.cyretro.qlnh.object.service.starter;

public class InventoryItemDetailAddition {
    private String InventoryItemID;

    public void setInventoryItemID(String InventoryItemID) {
        this.InventoryItemID = InventoryItemID;
    }
}
