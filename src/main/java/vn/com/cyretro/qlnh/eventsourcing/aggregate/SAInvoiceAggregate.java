/*
 * Carries one invoice with its lines, payments and order references in mutable fields that start
 * as null. Setters keep the references they are given and getters return them, so edits to a list
 * on either side are shared.
 */
package vn.com.cyretro.qlnh.eventsourcing.aggregate;

import java.util.List;
import vn.com.cyretro.qlnh.eventsourcing.entities.OrderReference;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoicePaymentBase;

/**
 * The invoice an event is about, with its lines, payments and the order it settles.
 */
public class SAInvoiceAggregate {
    private SAInvoiceBase SAInvoice;
    private List<SAInvoiceDetailBase> SAInvoiceDetail;
    private List<SAInvoicePaymentBase> SAInvoicePayment;
    /**
     * Uses the same eventsourcing OrderReference type as OrderAggregate, so an order link has one
     * shape in both aggregates.
     */
    private List<OrderReference> OrderReference;

    public SAInvoiceBase getSAInvoice() {
        return SAInvoice;
    }

    public void setSAInvoice(SAInvoiceBase SAInvoice) {
        this.SAInvoice = SAInvoice;
    }

    public List<SAInvoiceDetailBase> getSAInvoiceDetail() {
        return SAInvoiceDetail;
    }

    public void setSAInvoiceDetail(List<SAInvoiceDetailBase> SAInvoiceDetail) {
        this.SAInvoiceDetail = SAInvoiceDetail;
    }

    public List<SAInvoicePaymentBase> getSAInvoicePayment() {
        return SAInvoicePayment;
    }

    /**
     * Stores the caller's list itself, so a later change to it shows through getSAInvoicePayment.
     */
    public void setSAInvoicePayment(List<SAInvoicePaymentBase> SAInvoicePayment) {
        this.SAInvoicePayment = SAInvoicePayment;
    }

    public List<OrderReference> getOrderReference() {
        return OrderReference;
    }

    public void setOrderReference(List<OrderReference> OrderReference) {
        this.OrderReference = OrderReference;
    }
}
