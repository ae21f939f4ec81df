/*
 * Groups an Order with two SAInvoice references, saInvoice and originalSAInvoice, through plain
 * getters and setters; nothing here links the two invoices or copies one into the other.
 */
package vn.com.cyretro.qlnh.quickservice.entity;

import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.SAInvoice;

public class OrderWrapper {
    private Order order;
    private SAInvoice originalSAInvoice;
    private SAInvoice saInvoice;

    public Order getOrder() {
        return order;
    }

    public SAInvoice getOriginalSAInvoice() {
        return originalSAInvoice;
    }

    public SAInvoice getSaInvoice() {
        return saInvoice;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setOriginalSAInvoice(SAInvoice originalSAInvoice) {
        this.originalSAInvoice = originalSAInvoice;
    }

    public void setSaInvoice(SAInvoice saInvoice) {
        this.saInvoice = saInvoice;
    }
}
