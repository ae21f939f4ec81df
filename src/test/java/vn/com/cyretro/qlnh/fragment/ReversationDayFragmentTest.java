package vn.com.cyretro.qlnh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.ReversationActivity;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.dialog.TableDialog;
import vn.com.cyretro.qlnh.fragment.reservation.IncomingGuestTest;

/**
 * In the booking calendar (its day's 24 hours one under another), Order in the menu of today's
 * booking opens the booking's order; a dish picked there is saved with the booking by its Save
 * (drawn to target/screens/calendar-day.png and booking-order.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReversationDayFragmentTest {

    @Test
    public void orderFromACalendarBookingOpensItsOrder() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        IncomingGuestTest.booking("k1", "Anh Minh", "+0 day", "19:00:00");
        ReversationActivity calendar = Robolectric.buildActivity(ReversationActivity.class).setup().visible().get();
        TabletSession.idle();
        LinearLayout day = calendar.findViewById(R.id.llDay);
        assertEquals(24, day.getChildCount());
        assertTrue(day.getChildAt(1).getTop() >= day.getChildAt(0).getBottom());
        // scrolled, as a user does, to the booking's hour
        ((ScrollView) calendar.findViewById(R.id.scMain)).scrollTo(0, day.getChildAt(19).getTop());
        TabletSession.idle();
        DrawnScreen.draw(calendar.getWindow().getDecorView(), "calendar-day");

        DrawnScreen.tap(shownMore(calendar.getWindow().getDecorView()));
        ListView bookingMenu = TableDialog.list(TableDialog.topWindow());
        bookingMenu.performItemClick(bookingMenu.getChildAt(0), 0, 0);
        TabletSession.idle();

        Fragment order = calendar.getSupportFragmentManager().findFragmentById(R.id.frag_order_first_root);
        assertNotNull(order);
        assertEquals(AddBookingFragment.class, order.getClass());
        assertEquals("k1", order.getArguments().getString("BOOKING_ID"));
        // the calendar hides under the booking's order
        Fragment calendarHost = calendar.getSupportFragmentManager().findFragmentByTag(OrderFirstFragment.class.getSimpleName());
        assertTrue(calendarHost.isHidden());
        assertFalse(calendarHost.getView().isShown());

        GridView menu = order.getView().findViewById(R.id.frag_order_recycleview_product);
        DrawnScreen.assertOnScreen(menu.getChildAt(0));
        menu.performItemClick(menu.getChildAt(0), 0, menu.getItemIdAtPosition(0));
        TabletSession.idle();
        DrawnScreen.draw(calendar.getWindow().getDecorView(), "booking-order");
        DrawnScreen.tap(order.getView().findViewById(R.id.viewBtnSave));
        assertEquals("1", TabletSession.value("SELECT COUNT(*) FROM BookingDetail WHERE BookingID = 'k1'"));
    }

    /** The "more" button of the booking on the day page shown. */
    private static View shownMore(View view) {
        if (view.getId() == R.id.imgMore && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View more = shownMore(((ViewGroup) view).getChildAt(i));
                if (more != null) {
                    return more;
                }
            }
        }
        return null;
    }
}
