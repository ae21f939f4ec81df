/*
 * Phone-configured test of the day close book flow, plus the seeding helpers that
 * CloseBookActivityTest reuses. closedShiftWithTakings writes a shift, two paid invoices with
 * their details and payments, then closes the shift so its close book exists. The test syncs that
 * to a local cloud server and opens MobileCloseBookActivity. From Add it builds
 * MobileAddCloseBookByDayActivity from the recorded intent, checks the takings, then saves and
 * prints. It then checks the rows written on the server and the printed raster bytes. Last come
 * the synced list row and a second Add, which must show zero cash and the next Z number.
 */
package vn.com.cyretro.qlnh.module.philippines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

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
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLiteCloseBookBL;
import vn.com.cyretro.qlnh.enums.CloseBookType;
import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.module.philippines.ui.phone.MobileAddCloseBookByDayActivity;
import vn.com.cyretro.qlnh.module.philippines.ui.phone.MobileCloseBookActivity;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * The day's close book on the phone: added from the list of day close books, it shows the cash and
 * card taken in the shifts closed since the last one; Add saves it on the restaurant's server, which
 * closes the day over those shifts, and prints it on the bill printer; the sync brings it to the
 * list with its net sales, and a second Add no longer takes those shifts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FreshApplication.class, qualifiers = MobileSession.PHONE)
public class MobileAddCloseBookByDayTest {

    @Test
    public void theDaysCloseBookShowsItsTakingsIsSavedAndPrinted() throws Exception {
        // The cloud server and the printer listener are both released when the test ends: the
        // listener by try-with-resources, the server in finally.
        CloudStandIn cloud = CloudStandIn.start(0);
        try (NetworkPrinterListener printer = new NetworkPrinterListener()) {
            CloudSession.startApp(cloud);
            // Uses the cached user and the server's branch so the synced shift belongs to this
            // app's session.
            closedShiftWithTakings(CommonUtils.getCachedUserId(), cloud.getBranchId());
            CloudSession.syncAll();
            CloseShiftInTabletActivityTest.billPrinter(printer.getPort());
            Activity list = Robolectric.buildActivity(MobileCloseBookActivity.class, new Intent()
                    .putExtra(MobileCloseBookActivity.KEY_CLOSE_BOOK_TYPE, CloseBookType.CLOSE_BOOK_DAY.getValue())).setup().visible().get();
            TabletSession.click(list.findViewById(R.id.btnAdd));
            // peekNextStartedActivity only checks that an intent was recorded;
            // getNextStartedActivity below then consumes it.
            CloudSession.await(() -> shadowOf(list).peekNextStartedActivity() != null);
            Activity add = Robolectric.buildActivity(MobileAddCloseBookByDayActivity.class, shadowOf(list).getNextStartedActivity()).setup().visible().get();
            // 100,000 comes from the cash invoice and 250,000 from the card invoice.
            assertEquals("100,000", ((TextView) add.findViewById(R.id.tvCashAmountValue)).getText().toString());
            assertEquals("250,000", ((TextView) add.findViewById(R.id.tvBankCardAmountValue)).getText().toString());
            // The senior discount shows 25,000, the second invoice's PromotionAmount.
            assertEquals("25,000", ((TextView) add.findViewById(R.id.tvSCDiscountAmountValue)).getText().toString());
            // Two invoices were issued, RefNo 000001 and 000002.
            assertEquals("2", ((TextView) add.findViewById(R.id.tvTotalInvoiceIssuedValue)).getText().toString());

            // Ticking cbPrint before Add makes saving also print the book.
            TabletSession.click(add.findViewById(R.id.cbPrint));
            TabletSession.click(add.findViewById(R.id.btnAdd));
            // The add screen finishes once saving returns, so the test polls isFinishing.
            CloudSession.await(add::isFinishing);
            assertEquals(add.getString(R.string.close_book_success), TabletSession.lastMessage());
            JsonObject day = null;
            // The day book is picked out by type; every other CloseBook row must carry
            // IsClosedBookDay true, since the day close closed them.
            for (JsonObject book : cloud.rows("CloseBook")) {
                if (book.get("CloseBookType").getAsInt() == CloseBookType.CLOSE_BOOK_DAY.getValue()) {
                    day = book;
                } else {
                    assertTrue(book.get("IsClosedBookDay").getAsBoolean());
                }
            }
            assertEquals(100000, day.get("CashAmount").getAsDouble(), 0);
            assertEquals(250000, day.get("BankCardAmount").getAsDouble(), 0);
            // Gross sales and total 350,000 = 100,000 + 250,000.
            assertEquals(350000, day.get("GrossSales").getAsDouble(), 0);
            assertEquals(350000, day.get("Total").getAsDouble(), 0);
            // SC and total discount are both the seeded 25,000 senior promotion.
            assertEquals(25000, day.get("SCDiscount").getAsDouble(), 0);
            assertEquals(25000, day.get("TotalDiscount").getAsDouble(), 0);
            // The first and last RefNo span the two seeded invoices.
            assertEquals("000001", day.get("FirstRefNo").getAsString());
            assertEquals("000002", day.get("LastRefNo").getAsString());

            // Runs a second of main-looper work so the print job can be sent.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // ISO-8859-1 maps each received char to one byte, so the ESC @ check below reads the
            // raw bytes.
            byte[] bytes = printer.awaitText("\u001dv0", 30000).getBytes("ISO-8859-1");
            assertTrue("ESC @ then a raster image", bytes.length > 100 && bytes[0] == 0x1B && bytes[1] == 0x40);
            DrawnScreen.drawPrint(vn.com.cyretro.qlnh.fragment.KitchenSendTest.settled(printer, 0), "close-book-day-print");

            RecyclerView days = list.findViewById(R.id.rvData);
            // The list fills after the sync, so the test waits for its single row.
            CloudSession.await(() -> days.getChildCount() == 1);
            DrawnScreen.draw(list.getWindow().getDecorView(), "phone-close-book-day-list");
            assertEquals("350,000", ((TextView) days.getChildAt(0).findViewById(R.id.tvAmount)).getText().toString());
            DrawnScreen.tap(list.findViewById(R.id.btnAdd));
            CloudSession.await(() -> shadowOf(list).peekNextStartedActivity() != null);
            Activity again = Robolectric.buildActivity(MobileAddCloseBookByDayActivity.class, shadowOf(list).getNextStartedActivity()).setup().visible().get();
            // A second Add starts from zero cash because the first day book already took the
            // shift.
            assertEquals("0", ((TextView) again.findViewById(R.id.tvCashAmountValue)).getText().toString());
            // the next day's: Z-counted and numbered after the first, whose gross it carries on
            assertEquals("2", ((TextView) again.findViewById(R.id.tvZCountValue)).getText().toString());
            assertTrue(((TextView) again.findViewById(R.id.tvCloseBookNumber)).getText().toString().endsWith("(Z1000002)"));
            assertEquals("350,000", ((TextView) again.findViewById(R.id.tvOldGrossAmountValue)).getText().toString());
        } finally {
            cloud.stop();
        }
    }

    /**
     * A shift of the user with an invoice paid 100,000 in cash and one paid 250,000 by card (its
     * items 275,000 less a 25,000 senior discount), closed: its close book is the one that closing the shift makes.
     */
    static void closedShiftWithTakings(String userId, String branchId) {
        // Key "1" gives ids s1, r11, r21, d11, d21, p11 and p21.
        closedShiftWithTakings(userId, branchId, "1");
    }

    /** The same takings in a shift keyed by {@code key}, for a later day. */
    static void closedShiftWithTakings(String userId, String branchId, String key) {
        // The shift ran from three hours ago to one hour ago with 500000 opening cash; every id
        // gets the key appended so several days can be seeded side by side.
        sql("INSERT INTO ShiftRecord (ShiftRecordID, UserID, BranchID, StartTime, EndTime, OpeningCash) VALUES (?, ?, ?, datetime('now', '-3 hours'), datetime('now', '-1 hours'), 500000)", "s" + key, userId, branchId);
        // Both invoices fall inside the shift, two hours ago, with PaymentStatus 3. The second has
        // items 275000 less a 25000 'Senior' promotion, giving TotalAmount 250000.
        sql("INSERT INTO SAInvoice (RefID, RefNo, RefDate, ShiftRecordID, PaymentStatus, OrderType, TotalAmount, TotalItemAmountAfterTax, BranchID, PromotionName, DiscountType, PromotionAmount) VALUES "
                + "(?, '000001', datetime('now', '-2 hours'), ?, 3, 1, 100000, 100000, ?, NULL, 0, 0), (?, '000002', datetime('now', '-2 hours'), ?, 3, 1, 250000, 275000, ?, 'Senior', 2, 25000)",
                "r1" + key, "s" + key, branchId, "r2" + key, "s" + key, branchId);
        // Detail amounts are 2 × 50000 = 100000 and 5 × 50000 = 250000.
        sql("INSERT INTO SAInvoiceDetail (RefDetailID, RefID, ItemID, ItemName, Quantity, UnitPrice, Amount, PreTaxAmount, TaxAmount, TaxRate, RefDetailType, InventoryItemType, SortOrder) VALUES "
                + "(?, ?, 'i1', 'Pho', 2, 50000, 100000, 100000, 0, 0, 1, 1, 1), (?, ?, 'i1', 'Pho', 5, 50000, 250000, 250000, 0, 0, 1, 1, 1)", "d1" + key, "r1" + key, "d2" + key, "r2" + key);
        // PaymentType 1 pays the first invoice 100000 in cash; the next insert pays the second
        // 250000 as type 2 on a Visa card.
        sql("INSERT INTO SAInvoicePayment (SAInvoicePaymentID, RefID, PaymentType, Amount, PaymentName) VALUES (?, ?, 1, 100000, 'Cash')", "p1" + key, "r1" + key);
        sql("INSERT INTO SAInvoicePayment (SAInvoicePaymentID, RefID, PaymentType, Amount, CardID, CardName, PaymentName) VALUES (?, ?, 2, 250000, 'c1', 'Visa', 'Visa')", "p2" + key, "r2" + key);
        // Closing the shift here is what makes its shift close book, so callers get an already
        // closed shift.
        SQLiteCloseBookBL.getInstance().closeBookShift("s" + key);
    }

    /**
     * Runs a statement with bind arguments on the app's own database through MSDBManager.
     */
    private static void sql(String statement, Object... args) {
        MSDBManager.getSingleton().getDatabase().execSQL(statement, args);
    }
}
