/*
 * Groups the order-detail lists built while preparing an order for sync. It keeps separate update
 * and delete lists for the sync side and for the local side, a list of reprint-history entries for
 * sync, and a local OrderDetail list. All lists are kept by reference, so changes through a getter
 * affect the stored list.
 */
package vn.com.cyretro.qlnh.object;

import java.util.List;

import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintHistoryBase;

public class PrepareOrderDetailDataResult {
    /**
     * This is the only list of OrderDetail rather than OrderDetailBase. The constructor does not
     * set it, so it is null until setOrderDetailLocalList is called.
     */
    private List<OrderDetail> orderDetailLocalList;
    private List<OrderDetailBase> detailUpdateSyncList;
    private List<OrderDetailBase> detailDeleteSyncList;
    private List<OrderDetailBase> detailUpdateLocalList;
    private List<OrderDetailBase> detailDeleteLocalList;
    private List<ReprintHistoryBase> reprintHistoryUpdateSyncList;

    public PrepareOrderDetailDataResult() {
    }

    /**
     * All four detail lists share one type, so passing them in the wrong order (update sync,
     * delete sync, update local, delete local) compiles without warning and mixes up the lists.
     */
    public PrepareOrderDetailDataResult(List<OrderDetailBase> detailUpdateSyncList, List<OrderDetailBase> detailDeleteSyncList, List<OrderDetailBase> detailUpdateLocalList, List<OrderDetailBase> detailDeleteLocalList, List<ReprintHistoryBase> reprintHistoryUpdateSyncList) {
        this.detailUpdateSyncList = detailUpdateSyncList;
        this.detailDeleteSyncList = detailDeleteSyncList;
        this.detailUpdateLocalList = detailUpdateLocalList;
        this.detailDeleteLocalList = detailDeleteLocalList;
        this.reprintHistoryUpdateSyncList = reprintHistoryUpdateSyncList;
    }

    /**
     * Returns the stored reference, which may be null when the no-argument constructor was used
     * and no setter ran.
     */
    public List<OrderDetailBase> getDetailDeleteLocalList() {
        return detailDeleteLocalList;
    }

    public List<OrderDetailBase> getDetailDeleteSyncList() {
        return detailDeleteSyncList;
    }

    public List<OrderDetailBase> getDetailUpdateLocalList() {
        return detailUpdateLocalList;
    }

    public List<OrderDetailBase> getDetailUpdateSyncList() {
        return detailUpdateSyncList;
    }

    public List<OrderDetail> getOrderDetailLocalList() {
        return orderDetailLocalList;
    }

    public List<ReprintHistoryBase> getReprintHistoryUpdateSyncList() {
        return reprintHistoryUpdateSyncList;
    }

    public void setDetailDeleteLocalList(List<OrderDetailBase> detailDeleteLocalList) {
        this.detailDeleteLocalList = detailDeleteLocalList;
    }

    public void setDetailDeleteSyncList(List<OrderDetailBase> detailDeleteSyncList) {
        this.detailDeleteSyncList = detailDeleteSyncList;
    }

    public void setDetailUpdateLocalList(List<OrderDetailBase> detailUpdateLocalList) {
        this.detailUpdateLocalList = detailUpdateLocalList;
    }

    public void setDetailUpdateSyncList(List<OrderDetailBase> detailUpdateSyncList) {
        this.detailUpdateSyncList = detailUpdateSyncList;
    }

    public void setOrderDetailLocalList(List<OrderDetail> orderDetailLocalList) {
        this.orderDetailLocalList = orderDetailLocalList;
    }

    public void setReprintHistoryUpdateSyncList(List<ReprintHistoryBase> reprintHistoryUpdateSyncList) {
        this.reprintHistoryUpdateSyncList = reprintHistoryUpdateSyncList;
    }
}
