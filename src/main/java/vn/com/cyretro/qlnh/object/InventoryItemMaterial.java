package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;

/**
 * A material (a child item) of a combo or a dish, with the item fields of InventoryItem.
 */
public class InventoryItemMaterial extends InventoryItem {
    private String ChildItemID;
    private boolean IsChecked;
    private String Note;
    private String ChildItemCode;
    private String GroupName;
    private String InventoryItemMaterialID;
    private double GroupQuantity;
    private boolean IsAcceptExchange;
    private boolean IsSelected;
    private InventoryWrapper InventoryWrapper;

    public String getChildItemID() {
        return ChildItemID;
    }

    public boolean isChecked() {
        return IsChecked;
    }

    public void setChecked(boolean IsChecked) {
        this.IsChecked = IsChecked;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String Note) {
        this.Note = Note;
    }

    public String getChildItemCode() {
        return ChildItemCode;
    }

    public String getGroupName() {
        return GroupName;
    }

    public String getInventoryItemMaterialID() {
        return InventoryItemMaterialID;
    }

    public double getGroupQuantity() {
        return GroupQuantity;
    }

    public boolean isAcceptExchange() {
        return IsAcceptExchange;
    }

    public boolean isIsSelected() {
        return IsSelected;
    }

    public InventoryWrapper getInventoryWrapper() {
        return InventoryWrapper;
    }

    public void setInventoryWrapper(InventoryWrapper InventoryWrapper) {
        this.InventoryWrapper = InventoryWrapper;
    }

}
