/*
 * Bundles one order with its detail lines, table references, invoice details and payments, plus
 * one untyped extra object, so they travel together as a unit.
 */
package vn.com.cyretro.qlnh.object;

import java.util.List;

public class InvoiceData {
    /**
     * The untyped extra payload is set only through the full constructor and has no getter here.
     */
    private Object Object;
    private Order Order;
    private List<OrderDetail> OrderDetails;
    private List<DinningTableReference> DinningTableReferences;
    private List<SAInvoiceDetail> SaInvoiceDetails;
    private List<SAInvoicePayment> SaInvoicePayments;

    /**
     * Leaves every field null, so the getters return null rather than empty lists.
     */
    public InvoiceData() {
    }

    public InvoiceData(Order order, List<OrderDetail> orderDetails, List<DinningTableReference> dinningTableReferences, List<SAInvoiceDetail> saInvoiceDetails, List<SAInvoicePayment> saInvoicePayments, Object object) {
        // Stores the given list references themselves, so later changes to those lists show
        // through the getters.
        this.Order = order;
        this.OrderDetails = orderDetails;
        this.DinningTableReferences = dinningTableReferences;
        this.SaInvoiceDetails = saInvoiceDetails;
        this.SaInvoicePayments = saInvoicePayments;
        this.Object = object;
    }

    public Order getOrder() {
        return Order;
    }

    public List<OrderDetail> getOrderDetails() {
        return OrderDetails;
    }

    public List<DinningTableReference> getDinningTableReferences() {
        return DinningTableReferences;
    }

    public List<SAInvoiceDetail> getSaInvoiceDetails() {
        return SaInvoiceDetails;
    }

    public List<SAInvoicePayment> getSaInvoicePayments() {
        return SaInvoicePayments;
    }
}
