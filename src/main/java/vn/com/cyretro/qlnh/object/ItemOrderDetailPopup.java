package vn.com.cyretro.qlnh.object;

public class ItemOrderDetailPopup {
    private int ItemType;
    private String ItemName;
    private int IdResourceIcon;

    public int getItemType() {
        return ItemType;
    }

    public String getItemName() {
        return ItemName;
    }

    public int getIdResourceIcon() {
        return IdResourceIcon;
    }
}
