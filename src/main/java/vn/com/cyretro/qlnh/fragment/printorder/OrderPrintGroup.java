/*
 * Holds either a group name alone, or an order together with its detail lines. The constructor
 * that is used decides which fields are filled; the others stay null, and nothing can change them
 * later.
 */
package vn.com.cyretro.qlnh.fragment.printorder;

import java.util.List;

import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;

public class OrderPrintGroup {
    private Order order;
    private List<OrderDetail> orderDetails;
    private String name;

    public OrderPrintGroup(String name) {
        this.name = name;
    }

    public OrderPrintGroup(Order order, List<OrderDetail> orderDetails) {
        this.order = order;
        this.orderDetails = orderDetails;
    }

    public Order getOrder() {
        return order;
    }

    public List<OrderDetail> getOrderDetails() {
        return orderDetails;
    }

    public String getName() {
        return name;
    }
}
