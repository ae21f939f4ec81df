package vn.com.cyretro.qlnh.mobile.event;

/**
 * Posted on the EventBus when a screen is to close because its order was changed elsewhere.
 */
public class OnCloseOnConflicEvent {
}
