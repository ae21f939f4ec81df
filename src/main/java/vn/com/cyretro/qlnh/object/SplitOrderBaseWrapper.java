/*
 * Bundles one order with its detail lines, the details deleted and saved for sync, its
 * dining-table references and the deleted references, plus a flag marking whether it is the root
 * order. It only carries these values, and lists are held by reference, so changes made through a
 * list returned by a getter are seen by every holder of the wrapper.
 */
package vn.com.cyretro.qlnh.object;

import java.util.List;

import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.DinningTableReferenceBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;

public class SplitOrderBaseWrapper {
    private OrderBase order;
    private List<OrderDetailBase> orderDetailList;
    /**
     * Unlike the other fields, this list has package access, so classes in the same package can
     * read or replace it without the setter.
     */
    List<OrderDetailBase> detailDeletedSavedToSyncList;
    private List<DinningTableReferenceBase> dinningTableReferenceList;
    private List<DinningTableReferenceBase> dinningTableReferenceDeleteList;

    private boolean isRootOrder;

    /**
     * The root flag comes first in the argument list. The table-reference delete list is not a
     * parameter and stays null until setDinningTableReferenceDeleteList is called, so it needs a
     * null check before iterating.
     */
    public SplitOrderBaseWrapper(boolean isRootOrder, OrderBase order, List<OrderDetailBase> orderDetailList, List<OrderDetailBase> detailDeletedSavedToSyncList, List<DinningTableReferenceBase> dinningTableReferenceList) {
        this.order = order;
        this.orderDetailList = orderDetailList;
        this.detailDeletedSavedToSyncList = detailDeletedSavedToSyncList;
        this.dinningTableReferenceList = dinningTableReferenceList;
        this.isRootOrder = isRootOrder;
    }

    public List<OrderDetailBase> getDetailDeletedSavedToSyncList() {
        return detailDeletedSavedToSyncList;
    }

    public List<DinningTableReferenceBase> getDinningTableReferenceDeleteList() {
        return dinningTableReferenceDeleteList;
    }

    public List<DinningTableReferenceBase> getDinningTableReferenceList() {
        return dinningTableReferenceList;
    }

    public OrderBase getOrder() {
        return order;
    }

    public List<OrderDetailBase> getOrderDetailList() {
        return orderDetailList;
    }

    public boolean isRootOrder() {
        return isRootOrder;
    }

    public void setDetailDeletedSavedToSyncList(List<OrderDetailBase> detailDeletedSavedToSyncList) {
        this.detailDeletedSavedToSyncList = detailDeletedSavedToSyncList;
    }

    public void setDinningTableReferenceDeleteList(List<DinningTableReferenceBase> dinningTableReferenceDeleteList) {
        this.dinningTableReferenceDeleteList = dinningTableReferenceDeleteList;
    }

    public void setDinningTableReferenceList(List<DinningTableReferenceBase> dinningTableReferenceList) {
        this.dinningTableReferenceList = dinningTableReferenceList;
    }

    public void setOrder(OrderBase order) {
        this.order = order;
    }

    public void setOrderDetailList(List<OrderDetailBase> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }

    public void setRootOrder(boolean rootOrder) {
        isRootOrder = rootOrder;
    }
}
