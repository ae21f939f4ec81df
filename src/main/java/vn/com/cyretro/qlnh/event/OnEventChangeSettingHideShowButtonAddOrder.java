package vn.com.cyretro.qlnh.event;

/**
 * Posted on the EventBus when the setting that shows or hides the add-order button changed.
 */
public class OnEventChangeSettingHideShowButtonAddOrder {
}
