/*
 * A menu book's ID and display name; both can be read and set, with no checks.
 */
package vn.com.cyretro.qlnh.object;

public class MenuBook {
    private String MenuBookID;
    private String MenuBookName;

    public String getMenuBookID() {
        return MenuBookID;
    }

    public void setMenuBookID(String MenuBookID) {
        this.MenuBookID = MenuBookID;
    }

    public String getMenuBookName() {
        return MenuBookName;
    }

    public void setMenuBookName(String MenuBookName) {
        this.MenuBookName = MenuBookName;
    }
}
