/*
 * Bundles a booking master with its detail list and an order master with its detail list, filled
 * through four independent setters; any part left unset stays null.
 */
package vn.com.cyretro.qlnh.object;

import java.util.List;

public class CompactDataContent {
    private BookingHistoryWrapper BookingMaster;
    private List<BookingDetailHistoryWrapper> ListBookingDetail;
    private OrderHistoryWrapper OrderMaster;
    private List<OrderDetailHistoryWrapper> ListOrderDetail;

    public void setBookingMaster(BookingHistoryWrapper BookingMaster) {
        this.BookingMaster = BookingMaster;
    }

    /**
     * Keeps the list reference as given, so entries added to it later become part of this content.
     */
    public void setListBookingDetail(List<BookingDetailHistoryWrapper> ListBookingDetail) {
        this.ListBookingDetail = ListBookingDetail;
    }

    public void setOrderMaster(OrderHistoryWrapper OrderMaster) {
        this.OrderMaster = OrderMaster;
    }

    public void setListOrderDetail(List<OrderDetailHistoryWrapper> ListOrderDetail) {
        this.ListOrderDetail = ListOrderDetail;
    }
}
