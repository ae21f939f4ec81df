/*
 * Groups one OrderDetailGrab as the parent with a list of child OrderDetailGrab lines; both are
 * held by reference, and the child list is null until set, so a reader must check it before
 * iterating.
 */
package vn.com.cyretro.qlnh.object;

import java.util.List;

public class OrderDetailGrabWrapper {
    private OrderDetailGrab ParentOrderDetailGrab;
    private List<OrderDetailGrab> ListChildOrderDetailGrab;

    public OrderDetailGrab getParentOrderDetailGrab() {
        return ParentOrderDetailGrab;
    }

    public void setParentOrderDetailGrab(OrderDetailGrab ParentOrderDetailGrab) {
        this.ParentOrderDetailGrab = ParentOrderDetailGrab;
    }

    public List<OrderDetailGrab> getListChildOrderDetailGrab() {
        return ListChildOrderDetailGrab;
    }

    public void setListChildOrderDetailGrab(List<OrderDetailGrab> ListChildOrderDetailGrab) {
        this.ListChildOrderDetailGrab = ListChildOrderDetailGrab;
    }
}
