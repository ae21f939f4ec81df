package vn.com.cyretro.qlnh.mobile.event;

import java.util.List;

/**
 * Posted after a synchronization with the IDs of the orders and bookings that changed.
 */
public class OnOrderIDChanged {
    private List<String> list;
    private List<String> listBookingId;

    public OnOrderIDChanged(List<String> list) {
        this.list = list;
    }

    public List<String> getList() {
        return list;
    }

    public List<String> getListBookingId() {
        return listBookingId;
    }

    public void setListBookingId(List<String> listBookingId) {
        this.listBookingId = listBookingId;
    }
}
