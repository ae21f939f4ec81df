package vn.com.cyretro.qlnh.event;

/**
 * Posted on the EventBus when the kitchen settings changed.
 */
public class OnEventChangeSettingKitchen {
}
