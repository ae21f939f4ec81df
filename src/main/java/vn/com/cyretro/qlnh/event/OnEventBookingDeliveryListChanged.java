package vn.com.cyretro.qlnh.event;

/**
 * Posted on the EventBus when the list of booked deliveries changed.
 */
public class OnEventBookingDeliveryListChanged {
}
