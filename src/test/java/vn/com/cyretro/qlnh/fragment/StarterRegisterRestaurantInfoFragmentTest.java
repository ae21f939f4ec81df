package vn.com.cyretro.qlnh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.StarterRestaurantInfoActivity;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * First setup, as the login opens it for a restaurant that has not finished it: the form lists the
 * shipped time zones and currencies, a wrong email is refused with its message, and a filled form
 * goes on to save the branch at the sign-up service (the maker's cloud, which can't be had here,
 * so its failure is the message the form shows). The form scrolls above its Continue bar (drawn to
 * target/screens/starter.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StarterRegisterRestaurantInfoFragmentTest {

    @Test
    public void theFormListsTimeZonesAndCurrenciesAndContinueSavesTheBranch() throws Exception {
        TabletSession.login();
        StarterRestaurantInfoActivity activity = Robolectric.buildActivity(StarterRestaurantInfoActivity.class, new Intent()
                .putExtra("REGISTER_BRANCH_INFO", "{\"CompanyCode\":\"demo\"}").putExtra("REGISTER_TOKEN", "t1")).setup().visible().get();
        TabletSession.idle();

        AutoCompleteTextView timeZone = activity.findViewById(R.id.actTimeZone);
        assertEquals("(UTC+07:00) Bangkok, Hanoi, Jakarta", timeZone.getText().toString());
        pick(timeZone, R.id.ivTimeZoneDropdown, "(UTC+08:00) Manila");
        assertEquals("(UTC+08:00) Manila", timeZone.getText().toString());
        AutoCompleteTextView money = activity.findViewById(R.id.actMoney);
        pick(money, R.id.ivMoneyDropdown, "PHP");
        assertEquals("PHP", money.getText().toString());

        ((EditText) activity.findViewById(R.id.etRestaurantName)).setText("Pho 24");
        ((EditText) activity.findViewById(R.id.etRestaurantAddress)).setText("24 Le Loi");
        ((EditText) activity.findViewById(R.id.etRestaurantManager)).setText("Nguyen An");
        ((EditText) activity.findViewById(R.id.etRestaurantTel)).setText("0901234567");
        ((EditText) activity.findViewById(R.id.etRestaurantEmail)).setText("an@pho24");
        View next = activity.findViewById(R.id.btnContinue);
        assertTrue(next.isEnabled());
        DrawnScreen.draw(activity.getWindow().getDecorView(), "starter");
        DrawnScreen.tap(next);
        assertEquals(activity.getString(R.string.register_msg_invalid_email), TabletSession.lastMessage());

        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.etRestaurantEmail)).setText("an@pho24.vn");
        DrawnScreen.tap(next);
        CloudSession.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.common_msg_error), TabletSession.lastMessage());
        assertFalse(TabletSession.lastMessage().contains("%"));
    }

    @Test
    public void aCurrencyAndATimeZoneTouchedInTheirListsFillTheFieldsAndContinueGoesOn() throws Exception {
        TabletSession.login();
        StarterRestaurantInfoActivity activity = Robolectric.buildActivity(StarterRestaurantInfoActivity.class, new Intent()
                .putExtra("REGISTER_BRANCH_INFO", "{\"CompanyCode\":\"demo\"}").putExtra("REGISTER_TOKEN", "t1")).setup().visible().get();
        TabletSession.idle();
        ((EditText) activity.findViewById(R.id.etRestaurantName)).setText("Pho 24");
        ((EditText) activity.findViewById(R.id.etRestaurantAddress)).setText("24 Le Loi");
        ((EditText) activity.findViewById(R.id.etRestaurantManager)).setText("Nguyen An");
        ((EditText) activity.findViewById(R.id.etRestaurantTel)).setText("0901234567");
        ((EditText) activity.findViewById(R.id.etRestaurantEmail)).setText("an@pho24.vn");
        View next = activity.findViewById(R.id.btnContinue);

        AutoCompleteTextView money = activity.findViewById(R.id.actMoney);
        touchRow(money, R.id.ivMoneyDropdown, "USD", "pick-currency");
        assertEquals("USD", money.getText().toString());
        assertTrue(next.isEnabled());
        AutoCompleteTextView timeZone = activity.findViewById(R.id.actTimeZone);
        touchRow(timeZone, R.id.ivTimeZoneDropdown, "(UTC+08:00) Manila", "pick-timezone");
        assertEquals("(UTC+08:00) Manila", timeZone.getText().toString());
        AutoCompleteTextView service = activity.findViewById(R.id.actService);
        touchRow(service, R.id.ivServiceDropdown, activity.getString(R.string.restaurant_info_type_buffet), null);
        assertEquals(activity.getString(R.string.restaurant_info_type_buffet), service.getText().toString());
        assertTrue(next.isEnabled());
    }

    /** Opens the field's list with its dropdown button, scrolls the row that shows the text into sight and touches its centre. */
    private static void touchRow(AutoCompleteTextView field, int dropdown, String text, String png) throws Exception {
        View button = field.getRootView().findViewById(dropdown);
        button.requestRectangleOnScreen(new Rect(0, 0, button.getWidth(), button.getHeight()), true); // the form scrolled to it
        TabletSession.idle();
        DrawnScreen.tap(button);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the list opens 200 ms after the tap
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvLocationName)).getText().toString())) {
                list.setSelection(i);
                TabletSession.idle();
                View row = list.getChildAt(i - list.getFirstVisiblePosition());
                if (png != null) {
                    DrawnScreen.draw(row.getRootView(), png);
                }
                DrawnScreen.touch(row);
                TabletSession.idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Opens the field's list with its dropdown button and taps the row that shows the text. */
    private static void pick(AutoCompleteTextView field, int dropdown, String text) throws Exception {
        TabletSession.click(field.getRootView().findViewById(dropdown));
        ListAdapter rows = field.getAdapter();
        assertTrue(rows.getCount() > 1);
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, new FrameLayout(field.getContext()));
            if (text.equals(((TextView) row.findViewById(R.id.tvLocationName)).getText().toString())) {
                TabletSession.click(row.findViewById(R.id.root));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
