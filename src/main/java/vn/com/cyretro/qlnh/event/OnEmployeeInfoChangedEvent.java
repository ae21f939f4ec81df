package vn.com.cyretro.qlnh.event;

/**
 * Posted on the EventBus when the employee's information changed.
 */
public class OnEmployeeInfoChangedEvent {
}
