/*
 * Gathers five values in one object: a SimpleOrder, its detail lines, the list of changed
 * properties, a SendKitchenHistory record and a selected kitchen id. It has no logic of its own.
 * The constructor fills all five fields in one call, and each setter replaces exactly one of them.
 * Lists are kept as the references passed in, so any edits made to them afterwards are seen by
 * every holder of this object.
 */
package vn.com.cyretro.qlnh.object.event;

import java.util.List;

import vn.com.cyretro.qlnh.fragment.printorderchange.object.OrderPropertyChanged;
import vn.com.cyretro.qlnh.object.SendKitchenHistory;
import vn.com.cyretro.qlnh.object.service.SimpleOrder;
import vn.com.cyretro.qlnh.object.service.SimpleOrderDetail;

public class OnRePrintOrderChangedHistory {
    /**
     * object in tạm tính
     */
    private SimpleOrder simpleOrder;
    /**
     * danh sách order detail
     */
    private List<SimpleOrderDetail> simpleOrderDetailList;
    /**
     * danh sách order change
     */
    List<OrderPropertyChanged> orderPropertyChangedList;
    /**
     * thông tin in bếp
     */
    private SendKitchenHistory sendKitchenHistory;
    /**
     * id bếp
     */
    private String kitchenIDSelected;

    /**
     * Arguments follow the field order and are assigned without checks, so any of the five may
     * arrive null.
     */
    public OnRePrintOrderChangedHistory(SimpleOrder simpleOrder, List<SimpleOrderDetail> simpleOrderDetailList,
                                        List<OrderPropertyChanged> orderPropertyChangedList,
                                        SendKitchenHistory sendKitchenHistory, String kitchenIDSelected) {
        this.simpleOrder = simpleOrder;
        this.simpleOrderDetailList = simpleOrderDetailList;
        this.orderPropertyChangedList = orderPropertyChangedList;
        this.sendKitchenHistory = sendKitchenHistory;
        this.kitchenIDSelected = kitchenIDSelected;

    }

    /**
     * Returns the id exactly as stored, and nothing here checks that it names an existing kitchen.
     */
    public String getKitchenIDSelected() {
        return kitchenIDSelected;
    }

    /**
     * The list field has package access, so classes in this package can also reach it without this
     * getter.
     */
    public List<OrderPropertyChanged> getOrderPropertyChangedList() {
        return orderPropertyChangedList;
    }

    public SendKitchenHistory getSendKitchenHistory() {
        return sendKitchenHistory;
    }

    public SimpleOrder getSimpleOrder() {
        return simpleOrder;
    }

    public List<SimpleOrderDetail> getSimpleOrderDetailList() {
        return simpleOrderDetailList;
    }

    public void setKitchenIDSelected(String kitchenIDSelected) {
        this.kitchenIDSelected = kitchenIDSelected;
    }

    public void setOrderPropertyChangedList(List<OrderPropertyChanged> orderPropertyChangedList) {
        this.orderPropertyChangedList = orderPropertyChangedList;
    }

    public void setSendKitchenHistory(SendKitchenHistory sendKitchenHistory) {
        this.sendKitchenHistory = sendKitchenHistory;
    }

    public void setSimpleOrder(SimpleOrder simpleOrder) {
        this.simpleOrder = simpleOrder;
    }

    public void setSimpleOrderDetailList(List<SimpleOrderDetail> simpleOrderDetailList) {
        this.simpleOrderDetailList = simpleOrderDetailList;
    }
}
