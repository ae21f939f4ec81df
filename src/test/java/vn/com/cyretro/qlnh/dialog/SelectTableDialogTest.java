/*
 * Opens the add-booking dialog on the main screen and its table picker. It picks table t2 and
 * checks that only t2 is marked and that the booking's private table list holds t2 alone after
 * Accept.
 */
package vn.com.cyretro.qlnh.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.object.DinningTableReference;

/**
 * A booking's table picked from the picker: View maps opens the tables of the area free at the
 * booking's time, the cashier taps B2, which takes its check mark, and accepts: the booking holds B2.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectTableDialogTest {

    @Test
    public void b2IsPickedForTheBooking() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        MainActivity activity = TabletSession.startMain();
        // The booking is for the current date and time, so the picker shows tables free now.
        AddBookingDialog booking = AddBookingDialog.newInstanceForDate(Calendar.getInstance(), false, null);
        booking.show(activity.getSupportFragmentManager(), booking.getTAG());
        TabletSession.idle();

        TabletSession.click(booking.getDialog().findViewById(R.id.btn_view_maps));
        // The picker is a child of the booking dialog, so it is looked up there.
        SelectTableDialog picker = (SelectTableDialog) booking.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SelectTableDialog).findFirst().get();
        assertEquals("All areas: 2 of 2 tables free, 8 seats",
                ((TextView) picker.getView().findViewById(R.id.frag_diagram_txtNumberChairAllRestaurant)).getText().toString());
        // Tables are found by their map-object ID, stored as a view tag.
        ViewGroup b1 = (ViewGroup) TabletSession.findTagged(picker.getView(), R.id.view_key_mapobject_id, "t1");
        ViewGroup b2 = (ViewGroup) TabletSession.findTagged(picker.getView(), R.id.view_key_mapobject_id, "t2");
        // B2 must be laid out and visible, or the click below would not stand for a real tap.
        assertTrue(b2.isShown() && b2.getWidth() > 0 && b2.getHeight() > 0);
        TabletSession.click(b2);

        // The second child's background is the check mark: set on B2, absent on B1.
        assertNotNull(b2.getChildAt(1).getBackground());
        assertNull(b1.getChildAt(1).getBackground());
        TabletSession.click(picker.getView().findViewById(R.id.dialog_key_btnAccept));
        assertFalse(picker.isAdded());
        // selectedTables is a private field of the booking, read by reflection.
        List<DinningTableReference> tables = ReflectionHelpers.getField(booking, "selectedTables");
        assertEquals("t2", tables.get(0).getDinningTableID());
        assertEquals(1, tables.size());
    }
}
