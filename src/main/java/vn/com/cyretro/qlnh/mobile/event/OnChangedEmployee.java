package vn.com.cyretro.qlnh.mobile.event;

/**
 * Posted on the EventBus when the signed-in employee changed.
 */
public class OnChangedEmployee {
}
