package vn.com.cyretro.qlnh.event;

/**
 * Posted on the EventBus when the list of orders changed.
 */
public class OnOrderListChanged {
}
