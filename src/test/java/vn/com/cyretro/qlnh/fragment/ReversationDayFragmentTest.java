package vn.com.cyretro.qlnh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.CloseShiftInTabletActivityTest;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.ReversationActivity;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.dialog.TableDialog;
import vn.com.cyretro.qlnh.fragment.reservation.IncomingGuestTest;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.printbooking.BookingPrinter;

/**
 * In the booking calendar (its day's 24 hours one under another), Order in the menu of today's
 * booking opens the booking's order; a dish picked there is saved with the booking by its Save
 * (drawn to target/screens/calendar-day.png and booking-order.png); Print in its menu prints it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReversationDayFragmentTest {

    @Test
    public void orderFromACalendarBookingOpensItsOrder() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        IncomingGuestTest.booking("k1", "Anh Minh", "+0 day", "19:00:00");
        ReversationActivity calendar = Robolectric.buildActivity(ReversationActivity.class).setup().visible().get();
        TabletSession.idle();
        LinearLayout day = calendar.findViewById(R.id.llDay);
        assertEquals(24, day.getChildCount());
        assertTrue(day.getChildAt(1).getTop() >= day.getChildAt(0).getBottom());
        // scrolled, as a user does, to the booking's hour
        ((ScrollView) calendar.findViewById(R.id.scMain)).scrollTo(0, day.getChildAt(19).getTop());
        TabletSession.idle();
        DrawnScreen.draw(calendar.getWindow().getDecorView(), "calendar-day");

        DrawnScreen.tap(shownMore(calendar.getWindow().getDecorView()));
        ListView bookingMenu = TableDialog.list(TableDialog.topWindow());
        bookingMenu.performItemClick(bookingMenu.getChildAt(0), 0, 0);
        TabletSession.idle();

        Fragment order = calendar.getSupportFragmentManager().findFragmentById(R.id.frag_order_first_root);
        assertNotNull(order);
        assertEquals(AddBookingFragment.class, order.getClass());
        assertEquals("k1", order.getArguments().getString("BOOKING_ID"));
        // the calendar hides under the booking's order
        Fragment calendarHost = calendar.getSupportFragmentManager().findFragmentByTag(OrderFirstFragment.class.getSimpleName());
        assertTrue(calendarHost.isHidden());
        assertFalse(calendarHost.getView().isShown());

        GridView menu = order.getView().findViewById(R.id.frag_order_recycleview_product);
        DrawnScreen.assertOnScreen(menu.getChildAt(0));
        menu.performItemClick(menu.getChildAt(0), 0, menu.getItemIdAtPosition(0));
        TabletSession.idle();
        DrawnScreen.draw(calendar.getWindow().getDecorView(), "booking-order");
        DrawnScreen.tap(order.getView().findViewById(R.id.viewBtnSave));
        assertEquals("1", TabletSession.value("SELECT COUNT(*) FROM BookingDetail WHERE BookingID = 'k1'"));
    }

    /**
     * A booking that another device removed while the calendar still lists it: Order in its menu
     * opens a new booking's order, and a dish picked there is saved with that new booking.
     */
    @Test
    public void orderFromARemovedBookingSavesANewOne() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        IncomingGuestTest.booking("k1", "Anh Minh", "+0 day", "19:00:00");
        ReversationActivity calendar = Robolectric.buildActivity(ReversationActivity.class).setup().visible().get();
        TabletSession.idle();
        LinearLayout day = calendar.findViewById(R.id.llDay);
        ((ScrollView) calendar.findViewById(R.id.scMain)).scrollTo(0, day.getChildAt(19).getTop());
        TabletSession.idle();
        TabletSession.sql("DELETE FROM Booking WHERE BookingID = 'k1'");
        DrawnScreen.tap(shownMore(calendar.getWindow().getDecorView()));
        ListView bookingMenu = TableDialog.list(TableDialog.topWindow());
        bookingMenu.performItemClick(bookingMenu.getChildAt(0), 0, 0);
        TabletSession.idle();
        Fragment order = calendar.getSupportFragmentManager().findFragmentById(R.id.frag_order_first_root);

        GridView menu = order.getView().findViewById(R.id.frag_order_recycleview_product);
        menu.performItemClick(menu.getChildAt(0), 0, menu.getItemIdAtPosition(0));
        TabletSession.idle();
        DrawnScreen.tap(order.getView().findViewById(R.id.viewBtnSave));
        assertEquals("Tra da", TabletSession.value("SELECT d.ItemName FROM BookingDetail d JOIN Booking b ON b.BookingID = d.BookingID"));
    }

    /**
     * An out-of-stock dish tapped in the booking's order asks first, as the order screen does;
     * once accepted it is saved with the booking.
     */
    @Test
    public void anOutOfStockDishIsAddedToABookingOnceAccepted() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        IncomingGuestTest.booking("k1", "Anh Minh", "+0 day", "19:00:00");
        TabletSession.sql("INSERT INTO InventoryItemOutOfStock (InventoryItemOutOfStockID, BranchID, InventoryItemID) VALUES ('o1', 'b1', 'i2')");
        // the menu a sync brings is read again (MainActivity.reloadMenuData empties these caches)
        MainActivity.inventoryItemMapFirst.clear();
        MainActivity.inventoryItemsByKey.clear();
        ReversationActivity calendar = Robolectric.buildActivity(ReversationActivity.class).setup().visible().get();
        TabletSession.idle();
        LinearLayout day = calendar.findViewById(R.id.llDay);
        ((ScrollView) calendar.findViewById(R.id.scMain)).scrollTo(0, day.getChildAt(19).getTop());
        TabletSession.idle();
        DrawnScreen.tap(shownMore(calendar.getWindow().getDecorView()));
        ListView bookingMenu = TableDialog.list(TableDialog.topWindow());
        bookingMenu.performItemClick(bookingMenu.getChildAt(0), 0, 0);
        TabletSession.idle();
        Fragment order = calendar.getSupportFragmentManager().findFragmentById(R.id.frag_order_first_root);

        GridView menu = order.getView().findViewById(R.id.frag_order_recycleview_product);
        menu.performItemClick(menu.getChildAt(0), 0, menu.getItemIdAtPosition(0));
        TabletSession.idle();
        DialogFragment notice = (DialogFragment) order.getChildFragmentManager().findFragmentByTag("ConfirmDialog");
        assertNotNull(notice);
        assertEquals("Tra da is out of stock. Add it anyway?", ((TextView) notice.getDialog().findViewById(R.id.dialog_note_txtNote)).getText().toString());
        TabletSession.click(notice.getDialog().findViewById(R.id.dialog_key_btnAccept));
        DrawnScreen.tap(order.getView().findViewById(R.id.viewBtnSave));
        assertEquals("Tra da", TabletSession.value("SELECT ItemName FROM BookingDetail WHERE BookingID = 'k1'"));
    }

    /**
     * Print in the menu of today's booking prints it on the bill printer (drawn to
     * target/screens/booking-print.png); its slip reads each value beside its label and the
     * pre-ordered dish's name, quantity, unit and amount on one row.
     */
    @Test
    public void aBookingPrintsEachValueBesideItsLabel() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        IncomingGuestTest.booking("k1", "Anh Minh", "+0 day", "19:00:00");
        TabletSession.sql("INSERT INTO BookingDetail (BookingDetailID, BookingID, ItemName, UnitName, Quantity, Amount, SortOrder) VALUES ('d1', 'k1', 'Pho bo', 'Bat', 2, 100000, 1)");
        try (NetworkPrinterListener printer = new NetworkPrinterListener()) {
            CloseShiftInTabletActivityTest.billPrinter(printer.getPort());
            ReversationActivity calendar = Robolectric.buildActivity(ReversationActivity.class).setup().visible().get();
            TabletSession.idle();
            LinearLayout day = calendar.findViewById(R.id.llDay);
            ((ScrollView) calendar.findViewById(R.id.scMain)).scrollTo(0, day.getChildAt(19).getTop());
            TabletSession.idle();
            DrawnScreen.tap(shownMore(calendar.getWindow().getDecorView()));
            shadowOf(TableDialog.list(TableDialog.topWindow())).clickFirstItemContainingText(calendar.getString(R.string.print_booking_print));
            DrawnScreen.drawPrint(printer.awaitText("\u001dV", 30000).getBytes("ISO-8859-1"), "booking-print");

            // the slip that the print draws, made of the booking as the print makes it
            View slip = BookingPrinter.createBookingView(calendar, PrintCommon.getCachedBillInfo(),
                    SQLiteBookingBL.getInstance().getBooking("k1"), SQLiteBookingBL.getInstance().getBookingDetailByBookingID("k1"));
            slip.layout(0, 0, slip.getMeasuredWidth(), slip.getMeasuredHeight());
            List<String> lines = DrawnScreen.lines(slip);
            assertTrue(lines.toString(), lines.contains("Guest name Anh Minh") && lines.contains("Guests 4") && lines.contains("Pho bo 2 Bat 100,000"));
        }
    }

    /** A booking at table B1 for a guest typed in capitals reads the guest's name as typed. */
    @Test
    public void aGuestInCapitalsReadsAsTyped() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        IncomingGuestTest.booking("k1", "CHI LAN", "+0 day", "19:00:00");
        TabletSession.sql("UPDATE Booking SET TableName = 'B1' WHERE BookingID = 'k1'");
        ReversationActivity calendar = Robolectric.buildActivity(ReversationActivity.class).setup().visible().get();
        TabletSession.idle();
        String text = ((TextView) calendar.findViewById(R.id.tvContent)).getText().toString();
        assertTrue(text, text.startsWith("CHI LAN ") && text.contains("table B1"));
    }

    /** The "more" button of the booking on the day page shown. */
    static View shownMore(View view) {
        if (view.getId() == R.id.imgMore && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View more = shownMore(((ViewGroup) view).getChildAt(i));
                if (more != null) {
                    return more;
                }
            }
        }
        return null;
    }
}
