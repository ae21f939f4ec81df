package vn.com.cyretro.qlnh.event;

/**
 * Posted on the EventBus when the customers have been loaded.
 */
public class OnLoadingCustomerEvent {
}
