/*
 * Groups an order, its detail lines and one extra payload; which payload is set depends on the
 * constructor chosen, and the other one stays null.
 */
package vn.com.cyretro.qlnh.object;

import java.util.List;
import vn.com.cyretro.qlnh.object.service.OrderData;

public class BookingDeliveryPackage {
    private Object Object;
    private Order Order;
    private List<OrderDetail> OrderDetailList;
    private OrderData OrderData;

    public BookingDeliveryPackage() {
    }

    /**
     * A null first argument resolves to this overload, since OrderData is more specific than
     * Object.
     */
    public BookingDeliveryPackage(OrderData orderData, Order order, List<OrderDetail> orderDetailList) {
        this.OrderData = orderData;
        this.Order = order;
        this.OrderDetailList = orderDetailList;
    }

    /**
     * Leaves OrderData null, so getOrderData returns null for packages built here.
     */
    public BookingDeliveryPackage(Object object, Order order, List<OrderDetail> orderDetailList) {
        this.Object = object;
        this.Order = order;
        this.OrderDetailList = orderDetailList;
    }

    public Order getOrder() {
        return Order;
    }

    public List<OrderDetail> getOrderDetailList() {
        return OrderDetailList;
    }

    public OrderData getOrderData() {
        return OrderData;
    }
}
