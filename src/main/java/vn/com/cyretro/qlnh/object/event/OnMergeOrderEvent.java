/*
 * Holds one Order and the list of Orders merged with it, keeping the caller's list reference, so
 * later changes to that list show through the getter.
 */
package vn.com.cyretro.qlnh.object.event;

import java.util.List;

import vn.com.cyretro.qlnh.object.Order;

/*
gán lại đơn đã gộp
 */
public class OnMergeOrderEvent {
    /*order cần gộp*/
    private Order order;

    /*danh sách order được gỗ*/
    private List<Order> orderMergerList;

    /**
     * Neither value is checked, so a null or empty merge list passes through unchanged.
     */
    public OnMergeOrderEvent(Order order, List<Order> orderMergerList) {
        this.order = order;
        this.orderMergerList = orderMergerList;
    }

    public Order getOrder() {
        return order;
    }

    public List<Order> getOrderMergerList() {
        return orderMergerList;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setOrderMergerList(List<Order> orderMergerList) {
        this.orderMergerList = orderMergerList;
    }
}
