package vn.com.cyretro.qlnh.event;

/**
 * Posted on the EventBus when the setting that takes orders by speech was turned on or off.
 */
public class OnSpeechToOrderSettingChanged {

    /** Whether the setting is now on. */
    public final boolean enabled;

    public OnSpeechToOrderSettingChanged(boolean enabled) {
        this.enabled = enabled;
    }
}
