/*
 * An event object carrying an on/off state for the network-notification setting. Only IsOn can be
 * read.
 */
package vn.com.cyretro.qlnh.object.event;

public class OnStateNetworkNotifyChangeSetting {
    private boolean IsChecked;
    private boolean IsOn;

    public OnStateNetworkNotifyChangeSetting() {
    }

    /**
     * Copies the one argument into both flags, so IsChecked and IsOn always agree. The no-argument
     * constructor leaves both false.
     */
    public OnStateNetworkNotifyChangeSetting(boolean isChecked) {
        this.IsChecked = isChecked;
        this.IsOn = isChecked;
    }

    public boolean isOn() {
        return IsOn;
    }
}
