package vn.com.cyretro.qlnh.event;

/**
 * Posted on the EventBus when the number of columns of the menu changed.
 */
public class OnEventChangeMenuLayoutColumn {
}
