/*
 * Pairs one Order with its list of OrderDetail records as a plain holder. The fields have package
 * access, so same-package code can reach them without the accessors, whose list pair is spelled
 * getOrderDetailListl and setOrderDetailListl.
 */
package vn.com.cyretro.qlnh.object.service;

import java.util.List;

import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;

public class SavingOrderDataResult {
    Order Order;
    List<OrderDetail> OrderDetailList;

    public Order getOrder() {
        return Order;
    }

    public List<OrderDetail> getOrderDetailListl() {
        return OrderDetailList;
    }

    public void setOrder(Order Order) {
        this.Order = Order;
    }

    public void setOrderDetailListl(List<OrderDetail> OrderDetailList) {
        this.OrderDetailList = OrderDetailList;
    }
    
}
