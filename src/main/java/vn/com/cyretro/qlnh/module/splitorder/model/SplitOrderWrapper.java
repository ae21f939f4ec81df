/*
 * Holds one order's share of a split: the order, its detail lines and table references, plus
 * cancelled and unselected lines, weigh items, a status and two flags. The constructor sets only
 * the id, order, details and table list. The other lists and the status stay null, and both flags
 * stay false, until their setters run, so callers must handle null from those getters. Getters
 * return the stored lists themselves, so a caller's changes to a returned list show through the
 * wrapper.
 */
package vn.com.cyretro.qlnh.module.splitorder.model;

import java.util.List;

import vn.com.cyretro.qlnh.module.splitorder.enums.SplitOrderStatusType;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.WeighItem;

public class SplitOrderWrapper {

    private String id;
    private Order order;
    private List<OrderDetail> orderDetailList;
    private List<DinningTableReference> dinningTableReferenceList;
    private List<OrderDetail> orderDetailCancelList;
    private List<OrderDetail> orderDetailUnSelectList;
    /**
     * SplitOrderTab.isRootOrder reads this flag; it is false unless setRootOrder(true) is called.
     */
    private boolean isRootOrder;
    private boolean isRequestPayment;
    /**
     * Null until setStatus is called.
     */
    private SplitOrderStatusType status;
    private List<WeighItem> weighItemList;

    /**
     * The given lists are stored as references, not copied.
     */
    public SplitOrderWrapper(String id, Order order, List<OrderDetail> orderDetailList, List<DinningTableReference> dinningTableReferenceList) {
        this.id = id;
        this.order = order;
        this.orderDetailList = orderDetailList;
        this.dinningTableReferenceList=dinningTableReferenceList;
    }

    public List<DinningTableReference> getDinningTableReferenceList() {
        return dinningTableReferenceList;
    }

    public String getId() {
        return id;
    }

    public Order getOrder() {
        return order;
    }

    public List<OrderDetail> getOrderDetailCancelList() {
        return orderDetailCancelList;
    }

    public List<OrderDetail> getOrderDetailList() {
        return orderDetailList;
    }

    public List<OrderDetail> getOrderDetailUnSelectList() {
        return orderDetailUnSelectList;
    }

    public SplitOrderStatusType getStatus() {
        return status;
    }

    public List<WeighItem> getWeighItemList() {
        return weighItemList;
    }

    public boolean isRequestPayment() {
        return isRequestPayment;
    }

    public boolean isRootOrder() {
        return isRootOrder;
    }

    public void setDinningTableReferenceList(List<DinningTableReference> dinningTableReferenceList) {
        this.dinningTableReferenceList = dinningTableReferenceList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setOrderDetailCancelList(List<OrderDetail> orderDetailCancelList) {
        this.orderDetailCancelList = orderDetailCancelList;
    }

    public void setOrderDetailList(List<OrderDetail> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }

    public void setOrderDetailUnSelectList(List<OrderDetail> orderDetailUnSelectList) {
        this.orderDetailUnSelectList = orderDetailUnSelectList;
    }

    /**
     * The setter name drops the "is" prefix that the getter and field carry.
     */
    public void setRequestPayment(boolean requestPayment) {
        isRequestPayment = requestPayment;
    }

    public void setRootOrder(boolean rootOrder) {
        isRootOrder = rootOrder;
    }

    public void setStatus(SplitOrderStatusType status) {
        this.status = status;
    }

    public void setWeighItemList(List<WeighItem> weighItemList) {
        this.weighItemList = weighItemList;
    }
}
