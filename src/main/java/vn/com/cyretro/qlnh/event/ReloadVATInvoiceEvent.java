package vn.com.cyretro.qlnh.event;

/**
 * Posted on the EventBus when the list of VAT invoices is to be reloaded.
 */
public class ReloadVATInvoiceEvent {
}
