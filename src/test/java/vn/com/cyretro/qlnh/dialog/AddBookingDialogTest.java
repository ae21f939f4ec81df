/*
 * Drives AddBookingDialog over a started MainActivity using TabletSession helpers for login,
 * restaurant data, SQL, clicks, waits and the last message shown. Each test calls login and
 * restaurant before starting the activity, shows the dialog in the activity's fragment manager and
 * waits with idle before reading its views. The first test presses accept on an empty form; the
 * second writes a booking for tomorrow evening by SQL, moves the time picker between a free hour
 * and a booked one, and checks the free-table line and the table picker.
 */
package vn.com.cyretro.qlnh.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;

/**
 * A new booking asks for its customer before anything is saved, and counts the tables free at
 * the time chosen; its table picker draws a table booked at that time as booked.
 */
@RunWith(RobolectricTestRunner.class)
public class AddBookingDialogTest {

    @Test
    public void aBookingWithoutCustomerIsNotSaved() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        MainActivity activity = TabletSession.startMain();
        AddBookingDialog dialog = AddBookingDialog.newInstanceForDate(Calendar.getInstance(), false, null);
        // Shown under the dialog's own tag; the idle lets the show finish before isAdded is
        // checked.
        dialog.show(activity.getSupportFragmentManager(), dialog.getTAG());
        TabletSession.idle();
        assertTrue(dialog.isAdded());

        // Accept is pressed with no customer entered.
        TabletSession.click(dialog.getDialog().findViewById(R.id.dialog_key_btnAccept));

        assertEquals(activity.getString(R.string.payment_debit_customer_not_null), TabletSession.lastMessage());
        // A null here means the Booking table has no row, so nothing was saved.
        assertNull(TabletSession.value("SELECT BookingID FROM Booking"));
    }

    @Test
    public void theTablesFreeAtTheChosenTimeAreCounted() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        // B2 is booked tomorrow from 19:00 to 21:00.
        TabletSession.sql("INSERT INTO Booking (BookingID, BranchID, BookingStatus, BookingDate, FromTime, ToTime, CustomerName, NumberOfPeople)"
                + " VALUES ('bk1', 'b1', 1, date('now', 'localtime', '+1 day') || ' 00:00:00', date('now', 'localtime', '+1 day') || ' 19:00:00',"
                + " date('now', 'localtime', '+1 day') || ' 21:00:00', 'Anh Minh', 4)");
        // Links booking bk1 to table t2, named B2, in area a1 of branch b1.
        TabletSession.sql("INSERT INTO DinningTableReference (DinningTableReferenceID, RefID, RefType, MapObjectID, DinningTableID, DinningTableName, AreaID, BranchID)"
                + " VALUES ('r1', 'bk1', 503, 't2', 't2', 'B2', 'a1', 'b1')");
        MainActivity activity = TabletSession.startMain();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // The dialog opens on tomorrow, the day of the booking.
        AddBookingDialog dialog = AddBookingDialog.newInstanceForDate(tomorrow, false, null);
        dialog.show(activity.getSupportFragmentManager(), dialog.getTAG());
        TabletSession.idle();
        TextView free = dialog.getDialog().findViewById(R.id.tv_table_empty);

        TabletSession.click(dialog.getDialog().findViewById(R.id.img_time));
        // The time picker opened by img_time is taken as the latest dialog shown.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 10:00 lies outside the 19:00 to 21:00 booking, so both tables count as free.
        time.updateTime(10, 0);
        TabletSession.click(time.getButton(DialogInterface.BUTTON_POSITIVE));
        // Both tables free give 8 seats; the count at 19:30 below shows that B2 holds 4 of them.
        assertEquals("Free tables: 2 of 2, seats: 8", free.getText().toString());

        TabletSession.click(dialog.getDialog().findViewById(R.id.img_time));
        time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 19:30 lies inside the booking, so B2 drops out of the count.
        time.updateTime(19, 30);
        TabletSession.click(time.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Free tables: 1 of 2, seats: 4", free.getText().toString());

        // the table picker at 19:30 draws B2 booked (status 3) and B1 free, as its count says
        TabletSession.click(dialog.getDialog().findViewById(R.id.btn_view_maps));
        // The picker opens as a child fragment of the booking dialog and is found by its type.
        SelectTableDialog picker = (SelectTableDialog) dialog.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SelectTableDialog).findFirst().get();
        assertEquals("All areas: 1 of 2 tables free, 4 seats",
                ((TextView) picker.getView().findViewById(R.id.frag_diagram_txtNumberChairAllRestaurant)).getText().toString());
        // Each table view is found by its map object ID tag, and its status is read from a second
        // tag.
        assertEquals(3, TabletSession.findTagged(picker.getView(), R.id.view_key_mapobject_id, "t2").getTag(R.id.view_key_status));
        assertEquals(2, TabletSession.findTagged(picker.getView(), R.id.view_key_mapobject_id, "t1").getTag(R.id.view_key_status));
    }
}
