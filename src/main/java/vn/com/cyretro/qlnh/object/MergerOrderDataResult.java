/*
 * Bundles what an order merge produces so a caller gets it as one object: the source order and the
 * orders merged into it, their coupons, order history, replaced source details, a changed-history
 * record to save, the source invoice, and a notification carrying a conflict type. A caller builds
 * it with one of the two constructors and then fills the remaining parts through setters. With the
 * no-argument constructor, getNotifyWhenMergeOrder returns null until setNotifyWhenMergeOrder is
 * called.
 */
package vn.com.cyretro.qlnh.object;

import java.util.List;

import vn.com.cyretro.qlnh.enums.ConflictType;

/**
 * Carries the outcome of merging orders. The second constructor sets the source order and merged
 * list of a merge that went through (SUCCESS); every other field stays null or false until its
 * setter runs.
 */
public class MergerOrderDataResult {
    private OrderMergeWrapper sourceOrder;
    private List<OrderMergeWrapper> orderMergerList;
    private List<SAInvoiceCoupon> orderMergedCouponList;
    private List<OrderHistory> orderHistoryList;
    private List<OrderDetail> orderDetailSourceReplaced;
    private OrderChangedHistory orderChangedHistoryForSave;
    private SAInvoice saInvoiceSource;
    /**
     * Starts false, and only setSameCouponInOrderMerged changes it.
     */
    private boolean isSameCouponInOrderMerged;
    /**
     * Unlike the other fields, this one has package access, so code in the same package can read
     * or replace it without going through the accessors.
     */
    NotifyWhenMergeOrder notifyWhenMergeOrder;

    /**
     * Leaves every reference field null, including notifyWhenMergeOrder, and the flag false; each
     * getter returns null until its matching setter runs.
     */
    public MergerOrderDataResult() {}

    public MergerOrderDataResult(OrderMergeWrapper sourceOrder, List<OrderMergeWrapper> orderMergerList) {
        this.sourceOrder = sourceOrder;
        // The list is stored by reference, not copied, so later changes to the caller's list show
        // through getOrderMergerList. The list setters behave the same way.
        this.orderMergerList = orderMergerList;
        this.notifyWhenMergeOrder = new NotifyWhenMergeOrder(ConflictType.SUCCESS, null);
    }


    public NotifyWhenMergeOrder getNotifyWhenMergeOrder() {
        return notifyWhenMergeOrder;
    }

    public OrderChangedHistory getOrderChangedHistoryForSave() {
        return orderChangedHistoryForSave;
    }

    public List<OrderDetail> getOrderDetailSourceReplaced() {
        return orderDetailSourceReplaced;
    }

    public List<OrderHistory> getOrderHistoryList() {
        return orderHistoryList;
    }

    public List<SAInvoiceCoupon> getOrderMergedCouponList() {
        return orderMergedCouponList;
    }

    public List<OrderMergeWrapper> getOrderMergerList() {
        return orderMergerList;
    }

    public SAInvoice getSaInvoiceSource() {
        return saInvoiceSource;
    }

    public OrderMergeWrapper getSourceOrder() {
        return sourceOrder;
    }

    public boolean isSameCouponInOrderMerged() {
        return isSameCouponInOrderMerged;
    }

    public void setNotifyWhenMergeOrder(NotifyWhenMergeOrder notifyWhenMergeOrder) {
        this.notifyWhenMergeOrder = notifyWhenMergeOrder;
    }

    public void setOrderChangedHistoryForSave(OrderChangedHistory orderChangedHistoryForSave) {
        this.orderChangedHistoryForSave = orderChangedHistoryForSave;
    }

    public void setOrderDetailSourceReplaced(List<OrderDetail> orderDetailSourceReplaced) {
        this.orderDetailSourceReplaced = orderDetailSourceReplaced;
    }

    public void setOrderHistoryList(List<OrderHistory> orderHistoryList) {
        this.orderHistoryList = orderHistoryList;
    }

    public void setOrderMergedCouponList(List<SAInvoiceCoupon> orderMergedCouponList) {
        this.orderMergedCouponList = orderMergedCouponList;
    }

    public void setOrderMergerList(List<OrderMergeWrapper> orderMergerList) {
        this.orderMergerList = orderMergerList;
    }

    public void setSaInvoiceSource(SAInvoice saInvoiceSource) {
        this.saInvoiceSource = saInvoiceSource;
    }

    public void setSameCouponInOrderMerged(boolean sameCouponInOrderMerged) {
        isSameCouponInOrderMerged = sameCouponInOrderMerged;
    }

    public void setSourceOrder(OrderMergeWrapper sourceOrder) {
        this.sourceOrder = sourceOrder;
    }
}
