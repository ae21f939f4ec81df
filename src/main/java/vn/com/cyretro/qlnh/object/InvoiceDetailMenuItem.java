/*
 * Read-only menu entry pairing an int resource with a display name.
 */
package vn.com.cyretro.qlnh.object;

public class InvoiceDetailMenuItem {
    private int Resource;
    private String Name;

    public int getResource() {
        return Resource;
    }

    public String getName() {
        return Name;
    }
}
