/*
 * Holds one tab's settings: a title, a ScreenType, two int icon values and an int notification
 * value. With no constructor, the ints start at 0 and the title and type at null until set, and
 * all values are stored without checks.
 */
package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.enums.ScreenType;

public class TabLayoutCustom {
    private int enableIcon;
    private int notification;
    private int selectedIcon;
    private String title;
    private ScreenType tabType;

    public int getEnableIcon() {
        return enableIcon;
    }

    public int getNotification() {
        return notification;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }

    public ScreenType getTabType() {
        return tabType;
    }

    public String getTitle() {
        return title;
    }

    public void setEnableIcon(int enableIcon) {
        this.enableIcon = enableIcon;
    }

    public void setNotification(int notification) {
        this.notification = notification;
    }

    public void setSelectedIcon(int selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    public void setTabType(ScreenType tabType) {
        this.tabType = tabType;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
