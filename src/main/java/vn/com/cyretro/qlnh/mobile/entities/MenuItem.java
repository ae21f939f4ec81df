/*
 * Plain data holder for one menu row. Its setters store values exactly as given, and nothing keeps
 * the fields consistent with each other, so a title row may still carry an icon and a type.
 */
package vn.com.cyretro.qlnh.mobile.entities;

/**
 * One row of the phone's utilities menu: an icon, a label and a type, or a section title when
 * isTitle is set; items with a notification show their count.
 */
public class MenuItem {
    /**
     * A plain int that is 0 when never set.
     */
    private int icon;
    private String menu;
    private CommonEnum.MenuItemType type;
    private boolean hasViewBottom;
    private boolean hasNotification;
    /**
     * Kept apart from hasNotification: setting a count does not turn the flag on, and clearing the
     * flag does not reset the count.
     */
    private int countNofitication;
    private boolean isTitle;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getMenu() {
        return menu;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public CommonEnum.MenuItemType getType() {
        return type;
    }

    public void setType(CommonEnum.MenuItemType type) {
        this.type = type;
    }

    public boolean isHasViewBottom() {
        return hasViewBottom;
    }

    public void setHasViewBottom(boolean hasViewBottom) {
        this.hasViewBottom = hasViewBottom;
    }

    public boolean isHasNotification() {
        return hasNotification;
    }

    public void setHasNotification(boolean hasNotification) {
        this.hasNotification = hasNotification;
    }

    public int getCountNofitication() {
        return countNofitication;
    }

    public void setCountNofitication(int countNofitication) {
        this.countNofitication = countNofitication;
    }

    public boolean isTitle() {
        return isTitle;
    }

    /**
     * The setter is named setIsTitle while the getter is isTitle, so tools that pair them by name
     * may not match the two.
     */
    public void setIsTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }
}
