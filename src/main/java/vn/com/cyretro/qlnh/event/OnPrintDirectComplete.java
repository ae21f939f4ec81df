package vn.com.cyretro.qlnh.event;

/**
 * Posted on the EventBus when a print straight to a printer has ended.
 */
public class OnPrintDirectComplete {
}
