/*
 * Pairs one OrderBase with its list of OrderDetailBase rows under the JSON keys Order and
 * OrderDetailList, as set by the Gson annotations, so both travel as one object.
 */
package vn.com.cyretro.qlnh.object.service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;

public class OrderData {

    /**
     * Đối tượng đơn hàng
     */
    @SerializedName(value = "Order")
    private OrderBase order;

    /**
     * Danh sách phần tử ăn uống trong đơn hàng
     */
    @SerializedName(value = "OrderDetailList")
    private List<OrderDetailBase> orderDetailList;

    /**
     * Stores both arguments as given, with no copy or null check, so the caller's list stays
     * shared with this object.
     */
    public OrderData(OrderBase orderBase, List<OrderDetailBase> data) {
        order = orderBase;
        orderDetailList = data;
    }

    public OrderBase getOrder() {
        return order;
    }

    public List<OrderDetailBase> getOrderDetailList() {
        return orderDetailList;
    }

    public void setOrder(OrderBase order) {
        this.order = order;
    }

    public void setOrderDetailList(List<OrderDetailBase> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }


}
