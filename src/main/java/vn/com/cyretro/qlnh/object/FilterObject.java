package vn.com.cyretro.qlnh.object;

public class FilterObject {
    private String Name;
    private boolean IsSelected;
    private boolean IsUseIcon;
    private String DrawableID;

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

    public String getDrawableID() {
        return DrawableID;
    }
}
