/*
 * One selectable entry in the auto-logout settings, naming a POS action type. Type and Name are
 * fixed by the constructor. Only the selection flag can change.
 */
package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.enums.PosActionType;

public class SettingAutoLogoutItem {
    private PosActionType Type;
    private boolean IsSelect;
    private String Name;

    /**
     * Leaves Type and Name null and IsSelect false. Nothing here can set them afterwards.
     */
    public SettingAutoLogoutItem() {
    }

    public SettingAutoLogoutItem(boolean isSelect, String name, PosActionType type) {
        this.IsSelect = isSelect;
        this.Name = name;
        this.Type = type;
    }

    public PosActionType getType() {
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
