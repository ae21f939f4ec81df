package vn.com.cyretro.qlnh.object.service.starter;

/**
 * A dish's addition as a dish's save sends it (SelectedInventoryItems); ObjectFieldCopier fills it
 * from the form's addition by field name.
 */
public class InventoryItemDetailAddition {
    private String InventoryItemDetailAdditionID;
    private String InventoryItemID;
    private String Description;
    private String InventoryItemNameForKitchen;
    private double Price;
    private boolean IsMenu;
    private String SourceInventoryItemID;
    private String InventoryItemCategoryAdditionID;
    private boolean IsInActive;
    private int EditMode;

    public void setInventoryItemID(String InventoryItemID) {
        this.InventoryItemID = InventoryItemID;
    }
}
