/*
 * Drives the phone's close-shift flow from start to finish. It seeds a logged-in session, one open
 * shift record and one paid invoice in the device database. It opens the close-shift screen from
 * the utilities menu, checks the drawn amounts and buttons, then taps accept and reads the shift
 * record back. The invoice is linked to the shift record by ShiftRecordID 's1'. The record's user,
 * cashier and branch come from MobileSession, so the record belongs to the logged-in session.
 */
package vn.com.cyretro.qlnh.mobile.controller.closeshift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.mobile.RealTabHost;
import vn.com.cyretro.qlnh.mobile.controller.MobileTabMainActivity;

/**
 * Closing the shift on the phone: the shift that is open when the app starts is closed from the
 * utilities tab's Close shift, on a screen whose amounts and buttons fit the phone (drawn to
 * target/screens/phone-close-shift.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RealTabHost.class)
public class CloseShiftActivityTest {

    @Test
    public void theOpenShiftIsClosedFromTheUtilitiesTab() throws Exception {
        MobileSession.login();
        CachedPreferences.getInstance().putBoolean("Cached_IsOrder", true); // as the login screen keeps it
        TabletSession.sql("INSERT INTO Shift (ShiftID, ShiftName) VALUES ('sh1', 'Morning')");
        // StartTime two hours back puts the shift's start before now; OpeningCash 200000 is the
        // cash the closing amount builds on.
        TabletSession.sql("INSERT INTO ShiftRecord (ShiftRecordID, ShiftID, UserID, CashierID, BranchID, StartTime, OpeningCash) VALUES "
                + "('s1', 'sh1', '" + MobileSession.USER_ID + "', '" + MobileSession.USER_ID + "', '" + MobileSession.BRANCH_ID
                + "', datetime('now', '-2 hours'), 200000)");
        TabletSession.sql("INSERT INTO SAInvoice (RefID, RefNo, ShiftRecordID, PaymentStatus, TotalAmount) VALUES ('r1', '000001', 's1', 3, 100000)");
        TabletSession.sql("INSERT INTO SAInvoicePayment (SAInvoicePaymentID, RefID, PaymentType, Amount) VALUES ('p1', 'r1', 1, 100000)");
        MobileTabMainActivity main = MobileSession.startMainScreen();

        View row = MobileSession.utilitiesRow(main, CommonEnum.MenuItemType.CLOSE_SHIFT_PAYMENT);
        ListView menu = (ListView) row.getParent();
        // The position comes from getPositionForView, so the click reaches the menu's item
        // listener for that exact row.
        menu.performItemClick(row, menu.getPositionForView(row), 0);
        // Robolectric only records the started intent; the close-shift activity is built from it
        // below so it receives the same extras.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CloseShiftActivity.class.getName(), next.getComponent().getClassName());

        CloseShiftActivity screen = Robolectric.buildActivity(CloseShiftActivity.class, next).setup().visible().get();
        MobileSession.settle();
        DrawnScreen.draw(screen.getWindow().getDecorView(), "phone-close-shift");
        // The expected 300,000 is the 200,000 opening cash plus the single 100,000 payment of
        // invoice r1.
        assertEquals("300,000", ((TextView) screen.findViewById(R.id.txt_close_shift)).getText().toString());
        for (int id : new int[]{R.id.txt_start_shift, R.id.txt_close_shift, R.id.txt_cashes_value, R.id.rb_reality_cashes,
                R.id.rb_book_cashes, R.id.btnPrintHandOver, R.id.dialog_key_btnCancel}) {
            DrawnScreen.assertOnScreen(screen.findViewById(id));
        }
        DrawnScreen.tap(screen.findViewById(R.id.dialog_key_btnAccept));
        // Closing can finish on later looper turns, so the loop settles up to 50 times until
        // EndTime is set; the bound stops a close that never ends from hanging the test, and the
        // assertion below then fails.
        for (int i = 0; i < 50 && TabletSession.value("SELECT EndTime FROM ShiftRecord") == null; i++) {
            MobileSession.settle();
        }
        assertNotNull(TabletSession.value("SELECT EndTime FROM ShiftRecord WHERE ShiftRecordID = 's1'"));
        // Both amounts read back with .0 because SQLite turns floating-point values into that text
        // when joining them with '|'.
        assertEquals("200000.0|300000.0", TabletSession.value("SELECT OpeningCash || '|' || ClosedCash FROM ShiftRecord"));
    }
}
