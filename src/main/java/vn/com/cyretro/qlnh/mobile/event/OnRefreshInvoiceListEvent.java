package vn.com.cyretro.qlnh.mobile.event;

/**
 * Posted on the EventBus when the invoice list is to refresh.
 */
public class OnRefreshInvoiceListEvent {
}
