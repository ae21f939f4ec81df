package vn.com.cyretro.qlnh.module.philippines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.enums.CloseBookType;
import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.module.philippines.ui.phone.MobileAddCloseBookByDayActivity;
import vn.com.cyretro.qlnh.module.philippines.ui.phone.MobileCloseBookActivity;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * The day's close book made on the phone: the restaurant's server closes the day over the shifts
 * closed since the last one, and the phone lists it once synced.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApplication.class, qualifiers = MobileSession.PHONE)
public class MobileCloseBookDaySavedTest {

    /** A shift's close book as a cashier's device leaves it on the server. */
    private static void shift(CloudStandIn cloud, String id, double cash, int invoices, String first, String last, String to) {
        JsonObject shift = new JsonObject();
        shift.addProperty("CloseBookID", id);
        shift.addProperty("CloseBookType", CloseBookType.CLOSE_BOOK_SHIFT.getValue());
        shift.addProperty("BranchID", cloud.getBranchId());
        shift.addProperty("CashAmount", cash);
        shift.addProperty("TotalSAInvoice", invoices);
        shift.addProperty("FirstRefNo", first);
        shift.addProperty("LastRefNo", last);
        shift.addProperty("ToDate", to);
        cloud.put("CloseBook", "CloseBookID", shift);
    }

    @Test
    public void theDaysCloseBookSumsTheShiftsOnTheServer() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            shift(cloud, "s1", 100000, 3, "000001", "000003", "2025-03-01T14:00:00.000+07:00");
            shift(cloud, "s2", 50000, 2, "000004", "000005", "2025-03-01T22:00:00.000+07:00");
            CloudSession.startApp(cloud);
            ActivityController<MobileCloseBookActivity> listScreen = Robolectric.buildActivity(MobileCloseBookActivity.class,
                    new Intent().putExtra(MobileCloseBookActivity.KEY_CLOSE_BOOK_TYPE, CloseBookType.CLOSE_BOOK_DAY.getValue())).setup().visible();
            Activity list = listScreen.get();
            TabletSession.click(list.findViewById(R.id.btnAdd));
            CloudSession.await(() -> shadowOf(list).peekNextStartedActivity() != null);
            Activity add = Robolectric.buildActivity(MobileAddCloseBookByDayActivity.class, shadowOf(list).getNextStartedActivity()).setup().visible().get();
            TabletSession.click(add.findViewById(R.id.btnAdd));
            CloudSession.await(add::isFinishing);
            assertEquals(add.getString(R.string.close_book_success), TabletSession.lastMessage());

            JsonObject day = null;
            for (JsonObject book : cloud.rows("CloseBook")) {
                if (book.get("CloseBookType").getAsInt() == CloseBookType.CLOSE_BOOK_DAY.getValue()) {
                    day = book;
                } else {
                    assertTrue(book.get("IsClosedBookDay").getAsBoolean());
                }
            }
            assertEquals(150000, day.get("CashAmount").getAsDouble(), 0);
            assertEquals(5, day.get("TotalSAInvoice").getAsInt());
            assertEquals("000001", day.get("FirstRefNo").getAsString());
            assertEquals("000005", day.get("LastRefNo").getAsString());

            CloudSession.syncAll();
            listScreen.pause().resume();
            RecyclerView rows = list.findViewById(R.id.rvData);
            CloudSession.await(() -> rows.getAdapter().getItemCount() == 1);
        } finally {
            cloud.stop();
        }
    }
}
