package vn.com.cyretro.qlnh.mobile.event;

/**
 * Posted on the EventBus when the self-order notifications changed.
 */
public class OnSelfOrderNotificationChange {
}
