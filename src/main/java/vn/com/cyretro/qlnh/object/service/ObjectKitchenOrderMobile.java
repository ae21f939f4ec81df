/*
 * Bundles an order-saving parameter with an order header and its detail lines. Only the detail
 * list can be read back; the parameter and the header are write-only.
 */
package vn.com.cyretro.qlnh.object.service;

import vn.com.cyretro.qlnh.service.entites.SaveOrderServerParam;

import java.util.List;

public class ObjectKitchenOrderMobile {
    private SaveOrderServerParam SaveOrderParam;
    private List<SimpleOrderDetail> ListOrderDetail;
    private SimpleOrder OrderMaster;

    public List<SimpleOrderDetail> getListOrderDetail() {
        return ListOrderDetail;
    }

    public void setListOrderDetail(List<SimpleOrderDetail> ListOrderDetail) {
        this.ListOrderDetail = ListOrderDetail;
    }

    public void setOrderMaster(SimpleOrder OrderMaster) {
        this.OrderMaster = OrderMaster;
    }

    public void setSaveOrderParam(SaveOrderServerParam SaveOrderParam) {
        this.SaveOrderParam = SaveOrderParam;
    }
}
