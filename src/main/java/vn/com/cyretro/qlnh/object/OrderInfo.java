package vn.com.cyretro.qlnh.object;

import java.util.List;

/**
 * An order with its lines and tables, as the order screen shows them.
 */
public class OrderInfo {
    public Order order;
    public List<OrderDetailWrapper> orderDetailList;
    public List<DinningTableReference> dinningRefList;
}
