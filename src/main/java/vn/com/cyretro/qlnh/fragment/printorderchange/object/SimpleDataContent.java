package vn.com.cyretro.qlnh.fragment.printorderchange.object;

import java.util.List;

import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * The compact history content: only the detail lists, the masters come from the group header.
 */
public class SimpleDataContent {
    public List<BookingDetail> ListBookingDetail;
    public List<OrderDetail> ListOrderDetail;
}
