/*
 * Wraps one string; getOrderID returns the value passed in as title.
 */
package vn.com.cyretro.qlnh.fragment.printorder;

public class PrintTitleHolder {
    private String title;

    public PrintTitleHolder(String title) {
        this.title = title;
    }

    public String getOrderID() {
        return title;
    }
}
