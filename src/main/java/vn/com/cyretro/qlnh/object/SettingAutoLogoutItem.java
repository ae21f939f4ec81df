package vn.com.cyretro.qlnh.object;

public class SettingAutoLogoutItem {
    private int Type;
    private boolean IsSelect;
    private String Name;

    public int getType() {
        return Type;
    }

    public boolean isSelect() {
        return IsSelect;
    }

    public void setSelect(boolean IsSelect) {
        this.IsSelect = IsSelect;
    }

    public String getName() {
        return Name;
    }
}
