package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.enums.OrderButtonType;

public class OrderMenuButton {
    private OrderButtonType IsButtonType;
    private int Icon;
    private String Title;
    private String Id;

    public OrderButtonType getButtonType() {
        return IsButtonType;
    }

    public int getIcon() {
        return Icon;
    }

    public String getTitle() {
        return Title;
    }

    public String getId() {
        return Id;
    }

    public void setIcon(int Icon) {
        this.Icon = Icon;
    }
}
