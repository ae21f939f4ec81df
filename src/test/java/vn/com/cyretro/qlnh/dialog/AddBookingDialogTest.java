package vn.com.cyretro.qlnh.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;

/**
 * A new booking asks for its customer before anything is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class AddBookingDialogTest {

    @Test
    public void aBookingWithoutCustomerIsNotSaved() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        MainActivity activity = TabletSession.startMain();
        AddBookingDialog dialog = AddBookingDialog.newInstanceForDate(Calendar.getInstance(), false, null);
        dialog.show(activity.getSupportFragmentManager(), dialog.getTAG());
        TabletSession.idle();
        assertTrue(dialog.isAdded());

        TabletSession.click(dialog.getDialog().findViewById(R.id.dialog_key_btnAccept));

        assertEquals(activity.getString(R.string.payment_debit_customer_not_null), TabletSession.lastMessage());
        assertNull(TabletSession.value("SELECT BookingID FROM Booking"));
    }
}
