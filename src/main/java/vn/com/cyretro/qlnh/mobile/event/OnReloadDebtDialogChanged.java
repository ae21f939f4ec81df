package vn.com.cyretro.qlnh.mobile.event;

/**
 * Posted on the EventBus when the debt dialog is to reload.
 */
public class OnReloadDebtDialogChanged {
}
