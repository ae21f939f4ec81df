package vn.com.cyretro.qlnh.mobile.event;

import vn.com.cyretro.qlnh.object.Order;

/**
 * Posted when the lines of an invoice were edited, with the order as now saved.
 */
public class OnEditInvoiceDetail {
    private Order order;
    private boolean reload;

    public OnEditInvoiceDetail(Order order) {
        this.order = order;
    }

    public OnEditInvoiceDetail(Order order, boolean reload) {
        this.order = order;
        this.reload = reload;
    }

    public Order getOrder() {
        return order;
    }

    public boolean isReload() {
        return reload;
    }
}
