package vn.com.cyretro.qlnh.mobile.entities;

import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.Order;

/**
 * A card of the phone's order lists: an order, or a booking shown as one, and whether it is ticked
 * (merge and split screens).
 */
public class OrderWrapper {
    private Order order;
    private Booking booking;
    private boolean check;

    public OrderWrapper() {
    }

    public OrderWrapper(Order order) {
        this.order = order;
    }

    public OrderWrapper(Order order, Booking booking) {
        this.order = order;
        this.booking = booking;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public Booking getBooking() {
        return booking;
    }

    public void setBooking(Booking booking) {
        this.booking = booking;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
