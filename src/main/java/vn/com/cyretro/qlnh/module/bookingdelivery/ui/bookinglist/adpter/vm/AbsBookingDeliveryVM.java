package vn.com.cyretro.qlnh.module.bookingdelivery.ui.bookinglist.adpter.vm;

/**
 * Base entity object for booking delivery adapter
 */
public class AbsBookingDeliveryVM {
    /**
     * Common base type, so bookings, online orders and the load-more marker can share one list.
     */
    public AbsBookingDeliveryVM() {
    }
}
