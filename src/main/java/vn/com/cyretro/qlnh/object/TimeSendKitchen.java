/*
 * Holds one integer time value together with a selected flag and an enabled flag that callers read
 * and toggle; the constructor sets only the time and the selection.
 */
package vn.com.cyretro.qlnh.object;

public class TimeSendKitchen {

    private int timeName;
    private boolean isSelected;
    /**
     * The constructor does not set this, so every new instance starts disabled (false) until
     * setEnable(true) is called.
     */
    private boolean isEnable;

    public TimeSendKitchen(final int timeName, final boolean isSelected) {
        this.timeName = timeName;
        this.isSelected = isSelected;
    }

    public int getTimeName() {
        return timeName;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setSelected(final boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setTimeName(final int timeName) {
        this.timeName = timeName;
    }
}
