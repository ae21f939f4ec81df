/*
 * Checks that the phone's close-book list opened for day books lists only day books. It inserts
 * one day book and one shift book for the session's branch, opens MobileCloseBookActivity with the
 * day type, and waits for the list to fill. The adapter must then hold exactly one row.
 */
package vn.com.cyretro.qlnh.module.philippines;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.enums.CloseBookType;
import vn.com.cyretro.qlnh.module.ModuleSession;
import vn.com.cyretro.qlnh.module.philippines.ui.phone.MobileCloseBookActivity;

/** The phone's close-book list, as the utilities menu opens it for day close books. */
@RunWith(RobolectricTestRunner.class)
public class MobileCloseBookTest {

    @Test
    public void dayListShowsOnlyDayCloseBooks() throws Exception {
        // Phone-sized portrait qualifiers make the phone layout load.
        RuntimeEnvironment.setQualifiers("sw360dp-w360dp-h640dp-normal-port-xhdpi");
        ModuleSession.login();
        ModuleSession.insert("CloseBook", "CloseBookID", "c1", "CloseBookNo", "Z1", "CloseBookType", CloseBookType.CLOSE_BOOK_DAY.getValue(),
                "BranchID", ModuleSession.BRANCH_ID, "CreatedDate", "2026-12-12 22:00:00");
        // The shift book is in the same branch, so only the type filter can keep it out of the
        // list.
        ModuleSession.insert("CloseBook", "CloseBookID", "c2", "CloseBookNo", "S1", "CloseBookType", CloseBookType.CLOSE_BOOK_SHIFT.getValue(),
                "BranchID", ModuleSession.BRANCH_ID, "CreatedDate", "2026-12-12 18:00:00");
        Activity activity = Robolectric.buildActivity(MobileCloseBookActivity.class, new Intent()
                .putExtra("KEY_CLOSE_BOOK_TYPE", CloseBookType.CLOSE_BOOK_DAY.getValue())).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.rvData);
        // Polls for up to 50 rounds of a 20 ms sleep plus 20 ms of looper time, about a second in
        // all, and stops as soon as a row is laid out; the sleep gives background loading time to
        // finish.
        for (int i = 0; i < 50 && list.getChildCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // The adapter holds one item, so the shift book was left out; the child count confirms it
        // was also laid out.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, list.getChildCount());
    }
}
