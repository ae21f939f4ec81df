/*
 * Carries a kitchen order in one of two shapes. The constructor fills SimpleOrder and
 * SimpleOrderDetails, which have no getters. The setters fill OrderMaster and ListOrderDetail,
 * which are the pair that can be read back.
 */
package vn.com.cyretro.qlnh.object.service;

import java.util.List;

public class ObjectKitchenOrder {
    private SimpleOrder SimpleOrder;
    private List<SimpleOrderDetail> SimpleOrderDetails;
    private List<SimpleOrderDetail> ListOrderDetail;
    private SimpleOrder OrderMaster;
    private String RemindTimesDescription;

    public ObjectKitchenOrder() {
    }

    /**
     * Leaves OrderMaster and ListOrderDetail null, so getOrderMaster and getListOrderDetail return
     * null on an object built only this way.
     */
    public ObjectKitchenOrder(SimpleOrder simpleOrder, List<SimpleOrderDetail> simpleOrderDetails) {
        this.SimpleOrder = simpleOrder;
        this.SimpleOrderDetails = simpleOrderDetails;
    }

    public List<SimpleOrderDetail> getListOrderDetail() {
        return ListOrderDetail;
    }

    public void setListOrderDetail(List<SimpleOrderDetail> ListOrderDetail) {
        this.ListOrderDetail = ListOrderDetail;
    }

    public SimpleOrder getOrderMaster() {
        return OrderMaster;
    }

    public void setOrderMaster(SimpleOrder OrderMaster) {
        this.OrderMaster = OrderMaster;
    }

    /**
     * Write-only: no getter exists, so the value is visible only to whatever reads the fields
     * directly.
     */
    public void setRemindTimesDescription(String RemindTimesDescription) {
        this.RemindTimesDescription = RemindTimesDescription;
    }
}
