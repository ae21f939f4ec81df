/*
 * Exercises CloseBookActivity for shift and day close books, on tablet screens with native
 * graphics under FreshApplication. Every test seeds a closed shift through
 * MobileAddCloseBookByDayTest.closedShiftWithTakings: 100,000 in cash and 250,000 by card. The
 * first two tests point the bill printer at a NetworkPrinterListener port and check the raster
 * bytes that printing sends. The third test runs against a local cloud server: it saves a day
 * book, checks the list and that a second Add takes no shift again, then seeds a second day. The
 * second day must carry 350,000 over into a 700,000 grand total. The cashier role that test leaves
 * behind is reset in its finally block.
 */
package vn.com.cyretro.qlnh.module.philippines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.CloseShiftInTabletActivityTest;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.enums.CloseBookType;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.module.philippines.ui.tab.AddCloseShiftByDayDialog;
import vn.com.cyretro.qlnh.module.philippines.ui.tab.CloseBookActivity;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * The tablet's shift close books: the one a closed shift made shows its cash and card takings and
 * prints on the bill printer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FreshApplication.class)
public class CloseBookActivityTest {

    /**
     * A shift close book opened by type shows the seeded takings, and Print sends it to the bill
     * printer.
     */
    @Test
    public void aShiftCloseBookShowsAndPrintsItsTakings() throws Exception {
        TabletSession.login();
        MobileAddCloseBookByDayTest.closedShiftWithTakings("e1", "b1");
        // try-with-resources closes the printer listener even when an assertion fails.
        try (NetworkPrinterListener printer = new NetworkPrinterListener()) {
            // Configures the app's bill printer to the listener's local port, so printed bytes
            // reach the test.
            CloseShiftInTabletActivityTest.billPrinter(printer.getPort());
            CloseBookActivity activity = Robolectric.buildActivity(CloseBookActivity.class, new Intent()
                    .putExtra(CloseBookActivity.KEY_CLOSE_BOOK_TYPE, CloseBookType.CLOSE_BOOK_SHIFT.getValue())).setup().visible().get();
            TextView cash = activity.findViewById(R.id.tvCashAmountValue);
            // The amounts load asynchronously, so the test waits for the cash text, 100,000 from
            // the seeded cash invoice, before reading the other fields.
            CloudSession.await(() -> "100,000".equals(cash.getText().toString()));
            // 250,000 comes from the seeded card payment.
            assertEquals("250,000", ((TextView) activity.findViewById(R.id.tvBankCardAmountValue)).getText().toString());

            TabletSession.click(activity.findViewById(R.id.btnPrint));
            // Advances the main looper by a second so the print job posted by the tap can run.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // Waits up to 30000 ms for the raster command text; ISO-8859-1 turns each received
            // char back into exactly one byte.
            byte[] bytes = printer.awaitText("\u001dv0", 30000).getBytes("ISO-8859-1");
            // The length above 100 guards against a reply holding only the reset header, and the
            // first two bytes must be ESC @.
            assertTrue("ESC @ then a raster image", bytes.length > 100 && bytes[0] == 0x1B && bytes[1] == 0x40);
            vn.com.cyretro.qlnh.DrawnScreen.drawPrint(bytes, "close-book-print");
        }
    }

    /** The day's close book, added from the day list: Print draft prints it on the bill printer. */
    @Test
    public void theDaysDraftCloseBookPrints() throws Exception {
        TabletSession.login();
        MobileAddCloseBookByDayTest.closedShiftWithTakings("e1", "b1");
        try (NetworkPrinterListener printer = new NetworkPrinterListener()) {
            CloseShiftInTabletActivityTest.billPrinter(printer.getPort());
            CloseBookActivity activity = Robolectric.buildActivity(CloseBookActivity.class, new Intent()
                    .putExtra(CloseBookActivity.KEY_CLOSE_BOOK_TYPE, CloseBookType.CLOSE_BOOK_DAY.getValue())).setup().visible().get();
            // the width that the main screen, which opens the close books, keeps for dialogs
            vn.com.cyretro.qlnh.common.AppConfig.setScreenWidth(activity.getResources().getDisplayMetrics().widthPixels);
            // Settles the loading before Add is tapped, so the add dialog opens with the day's
            // data.
            TabletSession.idle();
            TabletSession.click(activity.findViewById(R.id.btnAdd));
            TabletSession.idle();
            // Optional.get throws NoSuchElementException if no AddCloseShiftByDayDialog was added,
            // so the test stops right there.
            androidx.fragment.app.Fragment add = activity.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof vn.com.cyretro.qlnh.module.philippines.ui.tab.AddCloseShiftByDayDialog).findFirst().get();
            vn.com.cyretro.qlnh.DrawnScreen.tap(add.getView().findViewById(R.id.btnPrintDraft));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // Waits for the raster command to start arriving before the bytes are read.
            printer.awaitText("\u001dv0", 30000);
            // The full print is read through KitchenSendTest.settled once the raster command has
            // begun, so the check below sees the whole job.
            byte[] bytes = vn.com.cyretro.qlnh.fragment.KitchenSendTest.settled(printer, 0);
            vn.com.cyretro.qlnh.DrawnScreen.drawPrint(bytes, "close-book-day-tablet-print");
            // ESC @, then the day's close book as a raster image of the paper's width (576 dots)
            assertEquals("1b401d76|72", String.format("%02x%02x%02x%02x|%d", bytes[0], bytes[1], bytes[2], bytes[3], bytes[6] & 0xFF));
        }
    }

    /**
     * A saved day book appears in the list with its net sales; a second Add takes no shift already
     * closed, and a later day carries the grand total forward.
     */
    @Test
    public void aSavedDaysCloseBookShowsInTheListWithItsNetSalesAndTakesItsShiftsOnce() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            TabletSession.login();
            // Starts the app against the local server before seeding, so the cached user and the
            // server's branch exist for the seed.
            CloudSession.startApp(cloud);
            // Sets the same dialog width as the other day test, here as a fixed 1280 for this
            // tablet size.
            AppConfig.setScreenWidth(1280);
            // The shift is seeded with the cached user and the server's branch so that the sync
            // and the screen both pick it up.
            MobileAddCloseBookByDayTest.closedShiftWithTakings(CommonUtils.getCachedUserId(), cloud.getBranchId());
            CloudSession.syncAll();
            CloseBookActivity activity = Robolectric.buildActivity(CloseBookActivity.class, new Intent()
                    .putExtra(CloseBookActivity.KEY_CLOSE_BOOK_TYPE, CloseBookType.CLOSE_BOOK_DAY.getValue())).setup().visible().get();
            TabletSession.idle();
            DrawnScreen.tap(activity.findViewById(R.id.btnAdd));
            // addDialog returns null when no add dialog fragment is present, and the findViewById
            // call would then fail.
            Dialog add = addDialog(activity);
            // Net sales 350,000 = 100,000 cash + 250,000 card.
            assertEquals("350,000", ((TextView) add.findViewById(R.id.tvNetSalesValue)).getText().toString());
            DrawnScreen.tap(add.findViewById(R.id.btnSave));

            RecyclerView list = activity.findViewById(R.id.rvData);
            // Saving goes through the server, so the test waits for the list to hold one row.
            CloudSession.await(() -> list.getChildCount() == 1);
            TabletSession.idle();
            DrawnScreen.draw(activity.getWindow().getDecorView(), "close-book-day-list");
            assertEquals("350,000", ((TextView) list.getChildAt(0).findViewById(R.id.tvNetSales)).getText().toString());
            DrawnScreen.tap(activity.findViewById(R.id.btnAdd));
            // Cash reads 0 because the saved day book already took the shift's takings.
            assertEquals("0", ((TextView) addDialog(activity).findViewById(R.id.tvCashAmountValue)).getText().toString());

            // the next day's book carries the grand total on: the first day's plus its own sales
            DrawnScreen.tap(addDialog(activity).findViewById(R.id.btnCancel));
            // Key "2" gives new ids (s2, r12, r22 and so on) so they don't clash with the first
            // day's rows.
            MobileAddCloseBookByDayTest.closedShiftWithTakings(CommonUtils.getCachedUserId(), cloud.getBranchId(), "2");
            CloudSession.syncAll();
            DrawnScreen.tap(activity.findViewById(R.id.btnAdd));
            Dialog second = addDialog(activity);
            DrawnScreen.draw(second.getWindow().getDecorView(), "close-book-day-second-preview");
            // The second day book gets Z count 2 and a number ending in (Z1000002).
            assertEquals("2", ((TextView) second.findViewById(R.id.tvZCountValue)).getText().toString());
            assertTrue(((TextView) second.findViewById(R.id.tvCloseBookNumber)).getText().toString().endsWith("(Z1000002)"));
            // Old gross 350,000 is the first day's gross carried forward.
            assertEquals("350,000", ((TextView) second.findViewById(R.id.tvOldGrossAmountValue)).getText().toString());
            DrawnScreen.tap(second.findViewById(R.id.btnSave));
            CloudSession.await(() -> list.getChildCount() == 2);
            TabletSession.idle();
            DrawnScreen.draw(activity.getWindow().getDecorView(), "close-book-day-grand-total");
            // 700,000 = 350,000 carried forward + 350,000 from the second day's shift.
            assertEquals("700,000", ((TextView) activity.findViewById(R.id.tvAccumulatedGrandTotalSalesValue)).getText().toString());
            assertEquals("350,000", ((TextView) activity.findViewById(R.id.tvOldGrossAmountValue)).getText().toString());
        } finally {
            // The server is stopped even when an assertion fails.
            cloud.stop();
            // the cashier's role does not reach the next test
            AppController.currentRole = UserRole2.ORDER;
        }
    }

    /**
     * Returns the Dialog of the first AddCloseShiftByDayDialog among the activity's fragments, or
     * null if none is added. The caller gets null as well if the fragment has not built its dialog
     * yet.
     */
    private static Dialog addDialog(CloseBookActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AddCloseShiftByDayDialog) {
                return ((DialogFragment) fragment).getDialog();
            }
        }
        return null;
    }
}
