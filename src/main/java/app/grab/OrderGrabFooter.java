/*
 * Wraps an order so the adapter can place a totals row in its list.
 */
package app.grab;

import vn.com.cyretro.qlnh.object.OrderGrab;

public class OrderGrabFooter {
    private OrderGrab order;

    public OrderGrabFooter(OrderGrab order) {
        this.order = order;
    }

    public OrderGrab getOrderGrab() {
        return order;
    }
}
