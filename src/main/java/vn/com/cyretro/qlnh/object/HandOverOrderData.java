/*
 * Pairs a list of orders with a list of bookings so they can be passed along together. The getters
 * return the very lists given to the constructor, not copies, and return null after the
 * no-argument constructor.
 */
package vn.com.cyretro.qlnh.object;

import java.util.List;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.BookingBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;

public class HandOverOrderData {
    private List<OrderBase> NewOrderList;
    private List<BookingBase> NewBookingList;

    public HandOverOrderData() {
    }

    public HandOverOrderData(List<OrderBase> newOrderList, List<BookingBase> newBookingList) {
        this.NewOrderList = newOrderList;
        this.NewBookingList = newBookingList;
    }

    public List<OrderBase> getOrderBaseToSyncList() {
        return NewOrderList;
    }

    public List<BookingBase> getBookingBaseToSyncList() {
        return NewBookingList;
    }
}
