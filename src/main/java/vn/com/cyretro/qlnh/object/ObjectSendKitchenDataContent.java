/*
 * Groups one SimpleOrder as the master record with its SimpleOrderDetail lines and a list of
 * OrderPropertyChanged entries, so all three travel as one object; each part is set on its own and
 * stays null until set.
 */
package vn.com.cyretro.qlnh.object;

import java.util.List;

import vn.com.cyretro.qlnh.fragment.printorderchange.object.OrderPropertyChanged;
import vn.com.cyretro.qlnh.object.service.SimpleOrder;
import vn.com.cyretro.qlnh.object.service.SimpleOrderDetail;

public class ObjectSendKitchenDataContent {
    private List<SimpleOrderDetail> ListObjDetail;
    private SimpleOrder ObjMaster;
    private List<OrderPropertyChanged> OrderPropertyChangedList;

    public List<SimpleOrderDetail> getListObjDetail() {
        return ListObjDetail;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show here.
     */
    public void setListObjDetail(List<SimpleOrderDetail> ListObjDetail) {
        this.ListObjDetail = ListObjDetail;
    }

    public SimpleOrder getObjMaster() {
        return ObjMaster;
    }

    public void setObjMaster(SimpleOrder ObjMaster) {
        this.ObjMaster = ObjMaster;
    }

    public List<OrderPropertyChanged> getOrderPropertyChangedList() {
        return OrderPropertyChangedList;
    }

    public void setOrderPropertyChangedList(List<OrderPropertyChanged> OrderPropertyChangedList) {
        this.OrderPropertyChangedList = OrderPropertyChangedList;
    }
}
