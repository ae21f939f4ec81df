package vn.com.cyretro.qlnh.event;

/**
 * Posted on the EventBus when closing the books has been saved.
 */
public class OnSaveCloseBookSuccess {
}
