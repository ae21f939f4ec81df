package vn.com.cyretro.qlnh.object.service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * Carries the latest order and its details; Gson maps the JSON key "Order" onto the field
 * latestOrder.
 */
public class OrderDataLatestResponse {
    /**
     * Without this annotation Gson would look for the key "latestOrder" and leave the field null.
     */
    @SerializedName(value = "Order")
    Order latestOrder;

    /**
     * Danh sách phần tử ăn uống
     */
    @SerializedName(value = "OrderDetailList")
    List<OrderDetail> orderDetailList;

    /**
     * getter cho đối tượng đơn hàng
     */
    public Order getLatestOrder() {
        return latestOrder;
    }

    /**
     * getter cho Danh sách phần tử ăn uống
     */
    public List<OrderDetail> getOrderDetailList() {
        return orderDetailList;
    }

    /**
     * setter cho đối tượng đơn hàng
     */
    public void setLatestOrder(Order latestOrder) {
        this.latestOrder = latestOrder;
    }

    /**
     * setter cho Danh sách phần tử ăn uống
     */
    public void setOrderDetailList(List<OrderDetail> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }
}
