package vn.com.cyretro.qlnh.mobile.event;

/**
 * Posted on the EventBus when the "my orders" setting changed.
 */
public class OnSettingMyOrderChange {
}
