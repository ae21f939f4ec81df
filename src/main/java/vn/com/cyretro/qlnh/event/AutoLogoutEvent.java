package vn.com.cyretro.qlnh.event;

/**
 * Posted on the EventBus when the user is to be logged out automatically.
 */
public class AutoLogoutEvent {
}
