/*
 * Carries one order or one booking together with its detail lines. Each filling constructor sets
 * only one side and leaves the other two fields null, so a reader has to check which master is
 * present before using the lists. The setters allow either side to be filled or replaced later.
 */
package vn.com.cyretro.qlnh.fragment.printorderchange.object;

import java.util.List;

import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * Snapshot of an order or a booking with its details, kept as JSON in the order history.
 */
public class DataContent {
    private Booking BookingMaster;
    private List<BookingDetail> ListBookingDetail;
    private Order OrderMaster;
    private List<OrderDetail> ListOrderDetail;

    /**
     * Leaves all four fields null; the setters fill them afterwards.
     */
    public DataContent() {
    }

    /**
     * Order snapshot: BookingMaster and ListBookingDetail stay null. The list is kept by
     * reference, so later changes to it show up here.
     */
    public DataContent(Order orderMaster, List<OrderDetail> listOrderDetail) {
        OrderMaster = orderMaster;
        ListOrderDetail = listOrderDetail;
    }

    /**
     * Booking snapshot: OrderMaster and ListOrderDetail stay null.
     */
    public DataContent(Booking bookingMaster, List<BookingDetail> listBookingDetail) {
        BookingMaster = bookingMaster;
        ListBookingDetail = listBookingDetail;
    }

    public Booking getBookingMaster() {
        return BookingMaster;
    }

    public void setBookingMaster(Booking bookingMaster) {
        BookingMaster = bookingMaster;
    }

    public List<BookingDetail> getListBookingDetail() {
        return ListBookingDetail;
    }

    public void setListBookingDetail(List<BookingDetail> listBookingDetail) {
        ListBookingDetail = listBookingDetail;
    }

    public Order getOrderMaster() {
        return OrderMaster;
    }

    public void setOrderMaster(Order orderMaster) {
        OrderMaster = orderMaster;
    }

    public List<OrderDetail> getListOrderDetail() {
        return ListOrderDetail;
    }

    public void setListOrderDetail(List<OrderDetail> listOrderDetail) {
        ListOrderDetail = listOrderDetail;
    }
}
