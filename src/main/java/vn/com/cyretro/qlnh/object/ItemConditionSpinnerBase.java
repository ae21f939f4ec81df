/*
 * Read-only spinner condition: a title and a selected flag, used as a base by other spinner item
 * types.
 */
package vn.com.cyretro.qlnh.object;

public class ItemConditionSpinnerBase {
    private boolean IsSelected;
    private String Title;

    public boolean isSelected() {
        return IsSelected;
    }

    public String getTitle() {
        return Title;
    }
}
