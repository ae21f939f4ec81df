/*
 * Supplies the K80 slip layout and item layout to BookingPrintView, which builds the booking view
 * from the print setting, booking and item list.
 */
package vn.com.cyretro.qlnh.printer.printbooking;

import android.content.Context;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

public class BookingViewK80 extends BookingPrintView {
    public BookingViewK80(Context context) {
        super(context);
    }

    public BookingViewK80(Context context, PrintInfo printInfo, Booking booking, List<BookingDetail> items) {
        super(context, printInfo, booking, items);
    }

    @Override

    protected int getLayout() {
        return R.layout.view_print_booking_k80;
    }
    @Override
    protected int getLayoutItem() {
        return R.layout.item_print_booking_item_80;
    }
}
