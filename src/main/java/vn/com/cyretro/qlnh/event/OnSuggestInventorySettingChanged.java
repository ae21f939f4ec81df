package vn.com.cyretro.qlnh.event;

/**
 * Posted on the EventBus when the setting that suggests items was turned on or off.
 */
public class OnSuggestInventorySettingChanged {

    /** Whether the setting is now on. */
    public final boolean enabled;

    public OnSuggestInventorySettingChanged(boolean enabled) {
        this.enabled = enabled;
    }
}
