/*
 * One filter choice with a name, a selected flag and an optional drawable id. Only the selection
 * can change after construction.
 */
package vn.com.cyretro.qlnh.object;

public class FilterObject {
    private String Name;
    private boolean IsSelected;
    private boolean IsUseIcon;
    private int DrawableID;

    public FilterObject() {
    }

    /**
     * Mind the parameter order: drawableID comes before isUseIcon. The no-argument constructor
     * leaves the name null and both flags false.
     */
    public FilterObject(String name, boolean isSelected, int drawableID, boolean isUseIcon) {
        this.Name = name;
        this.IsSelected = isSelected;
        this.DrawableID = drawableID;
        this.IsUseIcon = isUseIcon;
    }

    public String getName() {
        return Name;
    }

    public boolean isSelected() {
        return IsSelected;
    }

    public void setSelected(boolean IsSelected) {
        this.IsSelected = IsSelected;
    }

    public boolean isUseIcon() {
        return IsUseIcon;
    }

    public int getDrawableID() {
        return DrawableID;
    }
}
