/*
 * Names three order screens: the order list, adding an order, and cancelled invoices.
 */
package vn.com.cyretro.qlnh.enums;

public enum OrderScreenType {
    LIST_ORDER,
    ADD_ORDER,
    LIST_INVOICE_CANCELLED;
}
