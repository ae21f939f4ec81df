/*
 * Wraps an order so the adapter can place a header row in its list.
 */
package app.grab;

import vn.com.cyretro.qlnh.object.OrderGrab;

public class OrderGrabHeader {
    private OrderGrab order;

    public OrderGrabHeader(OrderGrab order) {
        this.order = order;
    }

    public OrderGrab getOrderGrab() {
        return order;
    }
}
