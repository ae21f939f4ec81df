package vn.com.cyretro.qlnh.mobile.event;

/**
 * Posted on the EventBus when the booking list is to refresh.
 */
public class OnRefreshBookingChange {
}
