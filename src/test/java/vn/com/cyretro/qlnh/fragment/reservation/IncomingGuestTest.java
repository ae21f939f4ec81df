/*
 * Seeds three bookings of branch b1 through SQL, two for today and one for tomorrow, then opens
 * the reservation activity and keeps its incoming-guest list. One test checks that the list holds
 * only today's two bookings, sorted by start time. The other taps the first row's receive icon. It
 * checks that only that booking changes status and that it gains an order carrying its guest name
 * and party size. Login and restaurant setup run before the inserts in every setup.
 */
package vn.com.cyretro.qlnh.fragment.reservation;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;

/**
 * The reservation screen's incoming guests: today's bookings of the branch, by time; a guest's
 * arrival makes the booking's order and marks the booking received.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingGuestTest {

    /**
     * Set in openIncomingGuests before each test; both tests read its laid-out children.
     */
    private RecyclerView guests;

    /** A booking of the branch for the day offset from today, at the given time. */
    public static void booking(String id, String guest, String day, String time) {
        // The day argument is a SQLite date modifier such as "+0 day", applied to today's local
        // date three times: BookingDate at midnight, FromTime at the given time and ToTime at
        // 23:00. Status 1 is what the arrival test expects of a booking not yet received, and the
        // party size of 4 is what the order check expects.
        TabletSession.sql("INSERT INTO Booking (BookingID, BookingNo, BookingStatus, BranchID, CustomerName, CustomerTel, NumberOfPeople, BookingDate, FromTime, ToTime, EditMode, EmployeeID, CreatedDate)"
                + " VALUES (?, ?, 1, 'b1', ?, '0900000001', 4, date('now', 'localtime', ?) || ' 00:00:00', date('now', 'localtime', ?) || ' ' || ?, date('now', 'localtime', ?) || ' 23:00:00', 1, 'e1', datetime('now', 'localtime'))",
                id, "DB" + id, guest, day, day, time, day);
    }

    @Before
    public void openIncomingGuests() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        // k1 is inserted before k2 but starts later, so the expected order proves sorting by time
        // rather than by insertion.
        booking("k1", "Anh Minh", "+0 day", "19:00:00");
        booking("k2", "Chi Lan", "+0 day", "18:00:00");
        booking("k3", "Ong Tam", "+1 day", "12:00:00");
        ReservationActivity reservations = Robolectric.buildActivity(ReservationActivity.class).setup().visible().get();
        TabletSession.idle();
        guests = reservations.findViewById(R.id.rcvWaitTable);
    }

    @Test
    public void incomingGuestsListTodaysBookings() {
        // Two children, because k3 falls on tomorrow and is left out.
        assertEquals(2, guests.getChildCount());
        assertEquals("Chi Lan", guestName(0));
        assertEquals("Anh Minh", guestName(1));
    }

    @Test
    public void anArrivalMakesTheOrderAndMarksTheBookingReceived() throws Exception {
        // Row 0 is Chi Lan's booking k2, the 18:00 one.
        TabletSession.click(guests.getChildAt(0).findViewById(R.id.imgReceiveTable));

        assertEquals("2", TabletSession.value("SELECT BookingStatus FROM Booking WHERE BookingID = 'k2'"));
        assertEquals("Chi Lan 4", TabletSession.value("SELECT CustomerName || ' ' || NumberOfPeople FROM [Order] WHERE BookingID = 'k2'"));
        // k1 still has status 1, so receiving one guest leaves the other bookings alone.
        assertEquals("1", TabletSession.value("SELECT BookingStatus FROM Booking WHERE BookingID = 'k1'"));
    }

    private String guestName(int row) {
        return ((TextView) guests.getChildAt(row).findViewById(R.id.tvCustomerName)).getText().toString();
    }
}
