package vn.com.cyretro.qlnh.mobile.event;

/**
 * Posted on the EventBus when the add-order screen is to reload.
 */
public class OnReloadAddOrderFragment {
}
