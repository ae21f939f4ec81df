/*
 * Bundles an order, its detail lines and a history action type. The constructor sets only the
 * order and its lines. The action type is added separately through its setter.
 */
package vn.com.cyretro.qlnh.fragment.printorderchange.object;

import java.util.List;

import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderHistory;

/**
 * An order of a history entry with its details and the history's action (merge, exchange ...).
 */
public class OrderWrapper {
    private Order order;
    private List<OrderDetail> listOrderDetails;
    /**
     * Null until setEActionType is called, since neither the constructor nor anything else sets
     * it.
     */
    private OrderHistory.EActionType eActionType;

    public OrderWrapper(Order order, List<OrderDetail> listOrderDetails) {
        this.order = order;
        this.listOrderDetails = listOrderDetails;
    }

    public Order getOrder() {
        return order;
    }

    public List<OrderDetail> getListOrderDetails() {
        return listOrderDetails;
    }

    public OrderHistory.EActionType getEActionType() {
        return eActionType;
    }

    public void setEActionType(OrderHistory.EActionType eActionType) {
        this.eActionType = eActionType;
    }
}
