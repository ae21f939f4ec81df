package vn.com.cyretro.qlnh.mobile.event;

/**
 * Posted on the EventBus when the delivery state of an order changed.
 */
public class OnOrderDeliveryStateChangedEvent {
}
