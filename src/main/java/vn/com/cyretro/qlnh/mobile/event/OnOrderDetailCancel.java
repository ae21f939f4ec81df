package vn.com.cyretro.qlnh.mobile.event;

/**
 * Posted on the EventBus when a saved line of the order on screen was cancelled.
 */
public class OnOrderDetailCancel {
}
