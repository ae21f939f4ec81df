/*
 * Declares an empty public class with no fields or methods.
 */
package vn.com.cyretro.qlnh.mobile.controller.invoicelist;

public class InvoiceListPlaceholder {
}
