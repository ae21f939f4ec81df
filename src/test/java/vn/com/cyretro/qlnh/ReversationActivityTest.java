/*
 * Books a table through the reservation screen under Robolectric. It seeds a signed-in session, a
 * restaurant and one customer, then opens Add booking and types part of the customer's name into
 * the search. It picks the first suggestion and accepts, checks the Booking row's name and phone,
 * and waits until the screen's visible text shows them. texts flattens the shown text of a view
 * tree, and find searches the nested fragment managers for the dialog.
 */
package vn.com.cyretro.qlnh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.dialog.AddBookingDialog;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextViewSearch;

/**
 * The reservation screen's Add booking books a table for a customer found by name.
 */
@RunWith(RobolectricTestRunner.class)
public class ReversationActivityTest {

    @Test
    public void addBookingSavesTheCustomersBooking() throws Exception {
        // login resets the stores and makes the database, so it must run before any other seeding
        // or SQL.
        TabletSession.login();
        TabletSession.restaurant();
        // The one customer the typed "binh" is expected to bring up as the first suggestion.
        TabletSession.sql("INSERT INTO Customer (CustomerID, CustomerCode, CustomerName, Tel) VALUES ('k1', 'KH01', 'Tran Binh', '0901234567')");
        // Set before the activity is built, so the screen reads this width when it is created.
        AppConfig.screenWidth = 1280;
        ReversationActivity activity = Robolectric.buildActivity(ReversationActivity.class).setup().visible().get();
        TabletSession.idle();

        TabletSession.click(activity.findViewById(R.id.btnAddBooking));
        // The dialog may sit in a child fragment manager of the screen's fragments, not the
        // activity's own, so the search recurses.
        AddBookingDialog dialog = find(activity.getSupportFragmentManager().getFragments());
        assertNotNull(dialog);
        MISAAutoCompleteTextViewSearch customer = dialog.getDialog().findViewById(R.id.actCustomerName);
        AutoCompleteTextView name = customer.getAutoCompleteTextView();
        // The search waits for typing to pause (700 ms), from the dialog's opening on.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        name.setText("binh");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TabletSession.idle();
        // Builds the adapter's first row under a throwaway parent, and clicks it or its clickable
        // inner view.
        TabletSession.click(name.getAdapter().getView(0, null, new FrameLayout(activity)));
        TabletSession.click(dialog.getDialog().findViewById(R.id.dialog_key_btnAccept));

        // value reads only the first row, which is the one booking the accept made.
        assertEquals("Tran Binh", TabletSession.value("SELECT CustomerName FROM Booking"));
        assertEquals("0901234567", TabletSession.value("SELECT CustomerTel FROM Booking"));
        // The day's page lists the new booking (it loads in the background: waited for up to 200 tries).
        for (int i = 0; i < 200 && !texts(activity.getWindow().getDecorView()).contains("Tran Binh 0901234567"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            TabletSession.idle();
        }
        // On failure the message shows the booking's branch, date and start time next to the
        // page's branch, to tell a filtered-out row from a missing one.
        String shown = texts(activity.getWindow().getDecorView());
        assertTrue(TabletSession.value("SELECT BranchID || ' ' || BookingDate || ' ' || FromTime FROM Booking")
                + " (page's branch " + MainActivity.commonParam.getBranchID() + "): " + shown,
                shown.contains("Tran Binh 0901234567"));
    }

    /**
     * Depth-first, each shown TextView's text followed by '|'. For example, "A" and "B" give
     * "A|B|", so a searched phrase must lie within one TextView.
     */
    private static String texts(View view) {
        StringBuilder text = new StringBuilder();
        // isShown is false for a view hidden itself or under a hidden ancestor, so text on other
        // pages or collapsed rows is left out.
        if (view instanceof TextView && view.isShown()) {
            text.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** The booking dialog, shown by the calendar inside the screen's fragments. */
    private static AddBookingDialog find(java.util.List<Fragment> fragments) {
        // Depth-first: the first match ends the search. Null when no fragment at any depth is the
        // dialog, which the caller's assertNotNull catches.
        for (Fragment fragment : fragments) {
            AddBookingDialog found = fragment instanceof AddBookingDialog ? (AddBookingDialog) fragment
                    : find(fragment.getChildFragmentManager().getFragments());
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
