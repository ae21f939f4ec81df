package vn.com.cyretro.qlnh.event;

/**
 * Posted on the EventBus when the list of Grab orders changed.
 */
public class OrderGrabChange {
}
