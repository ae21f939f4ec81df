package vn.com.cyretro.qlnh.object.event;

/**
 * on success edit event
 */
public class OnSAInvoiceEditSuccess {
}
