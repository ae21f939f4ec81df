/*
 * Marker entry that the adapter renders as the load-more row.
 */
package vn.com.cyretro.qlnh.module.bookingdelivery.ui.bookinglist.adpter.vm;

public class LoadMoreVM extends AbsBookingDeliveryVM {
    public LoadMoreVM() {
        super();
    }
}
