package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.enums.OrderButtonType;

/**
 * A function button of the order screen: its title, its icon and the function it runs. The
 * view id is the function's code.
 */
public class OrderMenuButton {
    private String Title;
    private int Icon;
    private OrderButtonType ButtonType;

    public OrderMenuButton(String title, int icon, OrderButtonType buttonType) {
        this.Title = title;
        this.Icon = icon;
        this.ButtonType = buttonType;
    }

    public OrderButtonType getButtonType() {
        return ButtonType;
    }

    public int getIcon() {
        return Icon;
    }

    public void setIcon(int Icon) {
        this.Icon = Icon;
    }

    public String getTitle() {
        return Title;
    }

    public int getId() {
        return ButtonType == null ? 0 : ButtonType.getValue();
    }
}
