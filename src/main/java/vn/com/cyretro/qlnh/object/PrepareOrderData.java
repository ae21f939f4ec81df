/*
 * Bundles everything gathered before an order is synced. That covers the current order and its
 * state before the change, the OrderBase to sync, the detail-level result, the dining-table
 * reference result, the details for the check-item printout, and the customer. Values are only
 * stored and handed back; nothing is computed or validated here.
 */
package vn.com.cyretro.qlnh.object;

import java.util.List;

import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;

/**
 * Chuẩn bị dữ liệu để chuẩn bị sync order
 */
public class PrepareOrderData {
    /**
     * Holds the order before edits, next to the current order below. No constructor sets it, so it
     * is null until setOrderBeforeChange is called.
     */
    private Order orderBeforeChange;
    private Order order;
    /**
     * The detail lines as they were before the change. It is set only through its setter and is
     * kept by reference, so later changes the caller makes to the list are visible here.
     */
    private List<OrderDetail> listOrderDetailBeforeChange;
    private OrderBase orderBaseToSync;
    private PrepareOrderDetailDataResult prepareOrderDetailDataResult;
    private SaveDinningTableReferenceResult saveDinningTableReferenceResult;
    /**
     * Details meant for the check-item printout. It is null unless
     * setOrderDetailListForPrintCheckItem is called, so readers must allow for null.
     */
    private List<OrderDetail> orderDetailListForPrintCheckItem;
    private Customer customer;

    public PrepareOrderData() {
    }

    /**
     * Fills five fields but leaves orderBeforeChange, listOrderDetailBeforeChange and
     * orderDetailListForPrintCheckItem null, so those need their setters when used.
     */
    public PrepareOrderData(Order order, OrderBase orderBaseToSync, PrepareOrderDetailDataResult prepareOrderDetailDataResult, SaveDinningTableReferenceResult saveDinningTableReferenceResult, Customer customer) {
        this.order = order;
        this.orderBaseToSync = orderBaseToSync;
        this.prepareOrderDetailDataResult = prepareOrderDetailDataResult;
        this.saveDinningTableReferenceResult = saveDinningTableReferenceResult;
        this.customer = customer;
    }

    public Customer getCustomer() {
        return customer;
    }

    public List<OrderDetail> getListOrderDetailBeforeChange() {
        return listOrderDetailBeforeChange;
    }

    public Order getOrder() {
        return order;
    }

    public OrderBase getOrderBaseToSync() {
        return orderBaseToSync;
    }

    public Order getOrderBeforeChange() {
        return orderBeforeChange;
    }

    public List<OrderDetail> getOrderDetailListForPrintCheckItem() {
        return orderDetailListForPrintCheckItem;
    }

    public PrepareOrderDetailDataResult getPrepareOrderDetailDataResult() {
        return prepareOrderDetailDataResult;
    }

    public SaveDinningTableReferenceResult getSaveDinningTableReferenceResult() {
        return saveDinningTableReferenceResult;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setListOrderDetailBeforeChange(List<OrderDetail> listOrderDetailBeforeChange) {
        this.listOrderDetailBeforeChange = listOrderDetailBeforeChange;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setOrderBaseToSync(OrderBase orderBaseToSync) {
        this.orderBaseToSync = orderBaseToSync;
    }

    public void setOrderBeforeChange(Order orderBeforeChange) {
        this.orderBeforeChange = orderBeforeChange;
    }

    public void setOrderDetailListForPrintCheckItem(List<OrderDetail> orderDetailListForPrintCheckItem) {
        this.orderDetailListForPrintCheckItem = orderDetailListForPrintCheckItem;
    }

    public void setPrepareOrderDetailDataResult(PrepareOrderDetailDataResult prepareOrderDetailDataResult) {
        this.prepareOrderDetailDataResult = prepareOrderDetailDataResult;
    }

    public void setSaveDinningTableReferenceResult(SaveDinningTableReferenceResult saveDinningTableReferenceResult) {
        this.saveDinningTableReferenceResult = saveDinningTableReferenceResult;
    }
}
