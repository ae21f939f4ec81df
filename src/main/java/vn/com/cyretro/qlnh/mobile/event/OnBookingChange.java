package vn.com.cyretro.qlnh.mobile.event;

import vn.com.cyretro.qlnh.enums.BookingAction;
import vn.com.cyretro.qlnh.object.Booking;

/**
 * Posted when a booking was added, edited, received or cancelled; without arguments it only asks
 * the booking lists to reload.
 */
public class OnBookingChange {
    public Booking booking;
    public BookingAction action;

    public OnBookingChange() {
    }

    public OnBookingChange(Booking booking, BookingAction action) {
        this.booking = booking;
        this.action = action;
    }

    public Booking getBooking() {
        return booking;
    }

    public BookingAction getAction() {
        return action;
    }
}
