package vn.com.cyretro.qlnh.object;

public class Feature5FoodMenuItem {
    private int IdIcon;
    private int MenuType;
    private String Title;
    private int TotalItem;

    public int getIdIcon() {
        return IdIcon;
    }

    public int getMenuType() {
        return MenuType;
    }

    public String getTitle() {
        return Title;
    }

    public int getTotalItem() {
        return TotalItem;
    }
}
