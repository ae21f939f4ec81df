/*
 * Drives the tablet's side menu through Robolectric and checks both the exact list of titles and
 * what each title opens. The test seeds a logged-in session, options, a feature row and a running
 * shift, then starts MainActivity. openMenu reads the titles from the lvMenu adapter. tap reopens
 * the menu and clicks the first row containing a title. assertOpened checks the activity, dialog
 * or fragment that appeared and closes dialogs and pages, so every tap starts from the main
 * screen. A second pass changes the national language and resets PermissionManager, then opens the
 * menu again.
 */
package vn.com.cyretro.qlnh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.dialog.AddEditCashPaymentInDrawerDialog;
import vn.com.cyretro.qlnh.dialog.SyncDialog;
import vn.com.cyretro.qlnh.enums.CloseBookType;
import vn.com.cyretro.qlnh.fragment.InvoiceListFragment;
import vn.com.cyretro.qlnh.mobile.controller.grab.GrabOrderActivityForTab;
import vn.com.cyretro.qlnh.module.bookingdelivery.BookingDeliveryManagementActivity;
import vn.com.cyretro.qlnh.module.issuevoucher.IssueVoucherDialog;
import vn.com.cyretro.qlnh.module.orderonline.tablet.OrderOnlineManagementActivity;
import vn.com.cyretro.qlnh.module.philippines.ui.tab.AddCloseShiftByDayDialog;
import vn.com.cyretro.qlnh.module.philippines.ui.tab.CloseBookActivity;
import vn.com.cyretro.qlnh.module.selfbooking.SelfBookingActivity;
import vn.com.cyretro.qlnh.module.tab.switchuser.LoginSwitchUserDialog;
import vn.com.cyretro.qlnh.module.vatinvoice.ListVATInvoiceActivity;

/**
 * The tablet's side menu, opened from the main screen by an admin with a shift open: each entry
 * that the options and features allow opens its screen, dialog or page when tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityMenuTest {

    @Test
    public void eachMenuEntryOpensItsScreen() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        // An Indonesian restaurant with VAT invoices, online and self-booked orders, Grab and
        // voucher issue on; the login measured the screen and a shift is open.
        TabletSession.sql("UPDATE National SET Language = 'id-ID'");
        // Each option is stored with its name as both DBOptionID and OptionID and the value '1',
        // which switches it on.
        String[] options = {"IsExportVATBill", "IsUseSelfBooking", "UseOrderOnline", "IsConnectGrab"};
        for (String option : options) {
            TabletSession.sql("INSERT INTO DBOption (DBOptionID, OptionID, OptionValue) VALUES (?, ?, '1')", option, option);
        }
        // The feature row carries the same language as the National row set just above.
        TabletSession.sql("INSERT INTO FeatureApply (FeatureApplyID, FeatureCode, Language) VALUES ('f1', 'IssueVoucherCard', 'id-ID')");
        AppConfig.screenWidth = 1280;
        // datetime('now', '-1 hours') puts the start an hour before SQLite's current time, so the
        // shift is already running when the screen starts.
        TabletSession.sql("INSERT INTO ShiftRecord (ShiftRecordID, UserID, BranchID, StartTime, OpeningCash) VALUES ('s1', 'e1', 'b1', datetime('now', '-1 hours'), 0)");
        MainActivity activity = TabletSession.startMain();

        // LinkedHashMap keeps insertion order, so keySet() gives the titles in the order the menu
        // must list them, and the list comparison below checks order as well as content.
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put(activity.getString(R.string.sliding_menu_item_switch_user), LoginSwitchUserDialog.class);
        screens.put(activity.getString(R.string.sliding_menu_item_settings), SettingsActivity.class);
        screens.put(activity.getString(R.string.sliding_menu_item_sync_data), SyncDialog.class);
        screens.put(activity.getString(R.string.reservation_book_label_reservation), ReversationActivity.class);
        screens.put(activity.getString(R.string.sliding_menu_item_delivery_booking), BookingDeliveryManagementActivity.class);
        // InvoiceListFragment is a page, not an activity or dialog, so assertOpened finds it among
        // the fragments and leaves it with back.
        screens.put(activity.getString(R.string.sliding_menu_item_list_bill), InvoiceListFragment.class);
        screens.put(activity.getString(R.string.label_title_list_vat_invoice), ListVATInvoiceActivity.class);
        screens.put(activity.getString(R.string.cash_pay_out_note), AddEditCashPaymentInDrawerDialog.class);
        screens.put(activity.getString(R.string.sliding_menu_item_close_shift_mobile), CloseShiftInTabletActivity.class);
        screens.put(activity.getString(R.string.issue_voucher), IssueVoucherDialog.class);
        screens.put(activity.getString(R.string.delivery_order_online_from_web_title), OrderOnlineManagementActivity.class);
        screens.put(activity.getString(R.string.self_booking), SelfBookingActivity.class);
        screens.put(activity.getString(R.string.order_online_from_grab), GrabOrderActivityForTab.class);
        // The menu must list exactly these thirteen titles in this order; an entry that an option
        // or feature adds or drops fails here.
        assertEquals(new ArrayList<>(screens.keySet()), openMenu(activity));
        for (Map.Entry<String, Class<?>> screen : screens.entrySet()) {
            tap(activity, screen.getKey());
            // assertOpened returns the built screen only for activity classes; for dialogs and
            // pages it closes them itself and returns null.
            Activity opened = assertOpened(activity, screen.getValue());
            if (opened != null) {
                opened.finish();
            }
        }

        // In the Philippines the close-book entries come in (and Grab goes); a day's close book is
        // made in a dialog on its screen.
        TabletSession.sql("UPDATE National SET Language = 'tl-PH'");
        // Reset after the language change and before the menu is opened again, so the rebuilt menu
        // is checked against the new setting.
        PermissionManager.getInstance().reset();
        List<String> entries = openMenu(activity);
        assertFalse(entries.contains(activity.getString(R.string.order_online_from_grab)));
        String[] closeBooks = {activity.getString(R.string.close_book_on_shift), activity.getString(R.string.close_book_on_day)};
        // types[i] pairs with closeBooks[i]: the shift entry must start CloseBookActivity carrying
        // CLOSE_BOOK_SHIFT's value, and the day entry CLOSE_BOOK_DAY's.
        CloseBookType[] types = {CloseBookType.CLOSE_BOOK_SHIFT, CloseBookType.CLOSE_BOOK_DAY};
        CloseBookActivity closeBook = null;
        for (int i = 0; i < closeBooks.length; i++) {
            assertTrue(entries.toString(), entries.contains(closeBooks[i]));
            tap(activity, closeBooks[i]);
            // The cast relies on assertOpened returning the built activity for an Activity class.
            // After the loop, closeBook holds the day screen from the last pass.
            closeBook = (CloseBookActivity) assertOpened(activity, CloseBookActivity.class);
            // A missing extra reads as -1.
            assertEquals(types[i].getValue(), closeBook.getIntent().getIntExtra(CloseBookActivity.KEY_CLOSE_BOOK_TYPE, -1));
        }
        // The add button of the day close book must put AddCloseShiftByDayDialog into that
        // screen's own fragment manager, not the main screen's.
        TabletSession.click(closeBook.findViewById(R.id.btnAdd));
        assertTrue(closeBook.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AddCloseShiftByDayDialog));
    }

    /** Taps the menu button and returns the entries the menu lists. */
    private static List<String> openMenu(MainActivity activity) throws Exception {
        // The menu button is clicked on every call, so the titles reflect the current options and
        // language.
        TabletSession.click(activity.findViewById(R.id.ivOpenMenu));
        ListView menu = activity.findViewById(R.id.lvMenu);
        List<String> titles = new ArrayList<>();
        // The count comes from the adapter, so rows scrolled out of view are included. Each item
        // is a MenuSlidingItem whose getMenu() is the shown title.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            titles.add(((vn.com.cyretro.qlnh.object.MenuSlidingItem) menu.getAdapter().getItem(i)).getMenu());
        }
        return titles;
    }

    private static void tap(MainActivity activity, String entry) throws Exception {
        // clickFirstItemContainingText matches by containment, so a title contained in an earlier
        // title would hit that earlier row.
        openMenu(activity);
        shadowOf((ListView) activity.findViewById(R.id.lvMenu)).clickFirstItemContainingText(entry);
        // Runs the click's queued work before assertOpened looks for its result.
        TabletSession.idle();
    }

    /**
     * Checks that the tap opened the screen (built from the intent it started), the dialog or the
     * page; closes the dialog or page again and returns the screen.
     */
    private static Activity assertOpened(MainActivity activity, Class<?> screen) throws Exception {
        if (Activity.class.isAssignableFrom(screen)) {
            // getNextStartedActivity takes the intent off Robolectric's queue, so each tap's
            // intent is checked once and the next check sees the next intent.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertNotNull(screen.getSimpleName(), intent);
            assertEquals(screen.getName(), intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity opened = Robolectric.buildActivity((Class<? extends Activity>) screen, intent).setup().visible().get();
            TabletSession.idle();
            assertNotNull(screen.getSimpleName(), opened.getWindow().getDecorView().findViewById(android.R.id.content));
            return opened;
        }
        if (screen == LoginSwitchUserDialog.class) {
            // The switch-user popup lists the users; "add user" asks for a login.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            // Tapping add user is what brings LoginSwitchUserDialog up as a fragment, so the
            // fragment search below finds it.
            TabletSession.click(popup.getContentView().findViewById(R.id.lnAddUser));
        }
        Fragment shown = null;
        // The last match in getFragments() wins when more than one fragment of the class is
        // present.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (screen.isInstance(fragment)) {
                shown = fragment;
            }
        }
        assertNotNull(screen.getSimpleName(), shown);
        assertTrue(screen.getSimpleName(), shown.isAdded() && shown.getView() != null);
        if (shown instanceof DialogFragment) {
            // A dialog must be showing; it is dismissed so the next tap starts from the main
            // screen.
            assertTrue(((DialogFragment) shown).getDialog().isShowing());
            ((DialogFragment) shown).dismiss();
        } else {
            // A page is left with back.
            activity.onBackPressed();
        }
        // Lets the dismissal or back finish before the next tap opens the menu.
        TabletSession.idle();
        return null;
    }
}
