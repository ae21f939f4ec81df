/*
 * Carries one order with its lines, dining table references and links to orders, invoices and sync
 * records, all as plain mutable fields. Every setter stores the reference it is given, and every
 * getter returns that same reference. No list is copied, so a caller that edits a returned list
 * edits the aggregate. The fields have no initial values, so any part that is not set stays null.
 */
package vn.com.cyretro.qlnh.eventsourcing.aggregate;

import java.util.List;
import vn.com.cyretro.qlnh.eventsourcing.entities.OrderReference;
import vn.com.cyretro.qlnh.eventsourcing.entities.SAInvoiceReference;
import vn.com.cyretro.qlnh.eventsourcing.entities.SyncReference;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.DinningTableReferenceBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;

/**
 * The order an event is about, with its lines, tables and references.
 */
public class OrderAggregate {
    /**
     * Null until setOrder is called, as are the five list fields below.
     */
    private OrderBase Order;
    private List<OrderDetailBase> OrderDetail;
    private List<DinningTableReferenceBase> DinningTableReference;
    /**
     * Uses the eventsourcing OrderReference type, not a base entity from the mobile package like
     * the fields above.
     */
    private List<OrderReference> OrderReference;
    private List<SAInvoiceReference> SAInvoiceReference;
    private List<SyncReference> SyncReference;

    public OrderBase getOrder() {
        return Order;
    }

    public void setOrder(OrderBase Order) {
        this.Order = Order;
    }

    public List<OrderDetailBase> getOrderDetail() {
        return OrderDetail;
    }

    /**
     * Keeps the caller's list, so later changes to that list show through getOrderDetail.
     */
    public void setOrderDetail(List<OrderDetailBase> OrderDetail) {
        this.OrderDetail = OrderDetail;
    }

    public List<DinningTableReferenceBase> getDinningTableReference() {
        return DinningTableReference;
    }

    public void setDinningTableReference(List<DinningTableReferenceBase> DinningTableReference) {
        this.DinningTableReference = DinningTableReference;
    }

    public List<OrderReference> getOrderReference() {
        return OrderReference;
    }

    public void setOrderReference(List<OrderReference> OrderReference) {
        this.OrderReference = OrderReference;
    }

    public List<SAInvoiceReference> getSAInvoiceReference() {
        return SAInvoiceReference;
    }

    public void setSAInvoiceReference(List<SAInvoiceReference> SAInvoiceReference) {
        this.SAInvoiceReference = SAInvoiceReference;
    }

    public List<SyncReference> getSyncReference() {
        return SyncReference;
    }

    public void setSyncReference(List<SyncReference> SyncReference) {
        this.SyncReference = SyncReference;
    }
}
