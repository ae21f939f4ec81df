package vn.com.cyretro.qlnh.event;

/**
 * Posted on the EventBus when the weighing status of an item changed.
 */
public class OnChangeStatusWeighItem {
}
