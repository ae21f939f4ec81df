package vn.com.cyretro.qlnh.mobile.event;

/**
 * Posted on the EventBus when the list of provisional invoices is to reload.
 */
public class OnLoadSAInvoice {
}
