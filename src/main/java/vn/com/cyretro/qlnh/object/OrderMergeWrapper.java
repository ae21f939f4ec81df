package vn.com.cyretro.qlnh.object;

import java.util.List;

public class OrderMergeWrapper {
    private Order Order;
    private List<OrderDetail> OrderDetailList;

    public Order getOrder() {
        return Order;
    }

    public List<OrderDetail> getOrderDetailList() {
        return OrderDetailList;
    }
}
