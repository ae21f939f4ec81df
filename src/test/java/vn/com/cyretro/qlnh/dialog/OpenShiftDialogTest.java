/*
 * Drives the open-shift dialog on the main screen through three ways of opening a shift, and
 * checks the shift record that results in the database. In each test, options or shifts are
 * written into the local database or onto the CloudStandIn server first. The app's option cache is
 * reloaded, and the main screen starts. The opening cash is typed into the child keyboard dialog
 * and confirmed before the open-shift dialog's own Accept, and only then is the current shift
 * record read. Tests that use a CloudStandIn server reset the static server mode and permissions
 * in finally so the next test starts clean.
 */
package vn.com.cyretro.qlnh.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import com.google.gson.JsonObject;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.sync.CloudSession;

import vn.com.cyretro.qlnh.CloseShiftInTabletActivity;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.object.ShiftRecord;

/**
 * At a restaurant that works in shifts, the main screen asks for the shift's opening cash; the
 * shift opened is the cashier's current shift, and the menu then offers Close shift, which opens
 * the closing of that shift with its opening cash (the dialog, each value
 * beside its label, is drawn to target/screens/open-shift.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenShiftDialogTest {

    @Test
    public void anOpenedShiftIsTheCurrentShiftAndTheMenuClosesIt() throws Exception {
        // Shift times are minutes of the day, so 360 to 840 covers 06:00 to 14:00.
        TabletSession.login();
        TabletSession.sql("INSERT INTO Shift (ShiftID, ShiftName, StartTimeAsInt, EndTimeAsInt) VALUES ('sh1', 'Ca sang', 360, 840)");
        TabletSession.sql("INSERT INTO DBOption (DBOptionID, OptionID, OptionValue) VALUES ('o1', 'MustCloseShiftRecord', '1')");
        // The raw SQL above bypasses the app's option cache, so it is reloaded here, before the
        // main screen starts and reads it.
        AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());
        MainActivity activity = TabletSession.startMain();
        // The dialog may sit in a page's child fragment manager rather than the activity's, hence
        // the recursive search.
        OpenShiftDialog dialog = find(activity.getSupportFragmentManager().getFragments());

        DrawnScreen.draw(dialog.getDialog().getWindow().getDecorView(), "open-shift");
        DrawnScreen.tap(dialog.getDialog().findViewById(R.id.tvMoneyFirstShift));
        // Tapping the cash field opened this keyboard as a child of the shift dialog, so it is
        // found there by tag, not in the activity.
        DialogFragment keyboard = (DialogFragment) dialog.getChildFragmentManager().findFragmentByTag("KeyboardGeneralDialog");
        ((EditText) keyboard.getDialog().findViewById(R.id.dialog_key_txtMoney)).setText("500000");
        // The keyboard's Accept must commit the amount before the shift dialog's Accept below;
        // both buttons share one id but are looked up in different dialogs.
        TabletSession.click(keyboard.getDialog().findViewById(R.id.dialog_key_btnAccept));
        DrawnScreen.tap(dialog.getDialog().findViewById(R.id.dialog_key_btnAccept));

        ShiftRecord current = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
        assertNotNull(current);
        assertEquals("sh1", current.getShiftID());
        // Delta 0 makes the double comparison exact.
        assertEquals(500000, current.getOpeningCash(), 0);

        TabletSession.click(activity.findViewById(R.id.ivOpenMenu));
        shadowOf((ListView) activity.findViewById(R.id.lvMenu)).clickFirstItemContainingText(activity.getString(R.string.sliding_menu_item_close_shift_mobile));
        // Robolectric records the menu's intent without launching it, so the closing screen is
        // built from that intent next.
        Intent closeShift = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloseShiftInTabletActivity.class.getName(), closeShift.getComponent().getClassName());
        CloseShiftInTabletActivity closing = Robolectric.buildActivity(CloseShiftInTabletActivity.class, closeShift).setup().visible().get();
        // Runs pending main-looper work so the closing screen has filled in its fields before they
        // are read.
        TabletSession.idle();
        // The opening cash of 500000 is shown with a thousands separator as "500,000".
        assertEquals("500,000", ((TextView) closing.findViewById(R.id.txt_start_shift)).getText().toString());
    }

    /** The back office's shift, put at the server, comes down at the sync: the dialog offers it and opens it. */
    @Test
    public void theServersShiftIsOfferedAndOpened() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            JsonObject shift = new JsonObject();
            shift.addProperty("ShiftID", "sh1");
            shift.addProperty("ShiftName", "Ca ngay");
            shift.addProperty("StartTimeAsInt", 0);
            shift.addProperty("EndTimeAsInt", 1439);
            cloud.put("Shift", "ShiftID", shift);
            // The option is put at the server so that it reaches the device through the sync, not
            // by local SQL.
            CloudSession.option(cloud, "MustCloseShiftRecord");
            TabletSession.login();
            CloudSession.startApp(cloud);
            // The sync has just written the option into the local database; the cache is reloaded
            // so the dialog sees it.
            AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());
            OpenShiftDialog dialog = find(TabletSession.startMain().getSupportFragmentManager().getFragments());

            // The spinner shows exactly the one shift that came down from the server.
            assertEquals(java.util.Arrays.asList("Ca ngay"), DrawnScreen.lines(dialog.getDialog().findViewById(R.id.spnShift)));
            DrawnScreen.tap(dialog.getDialog().findViewById(R.id.tvMoneyFirstShift));
            DialogFragment keyboard = (DialogFragment) dialog.getChildFragmentManager().findFragmentByTag("KeyboardGeneralDialog");
            ((EditText) keyboard.getDialog().findViewById(R.id.dialog_key_txtMoney)).setText("300000");
            TabletSession.click(keyboard.getDialog().findViewById(R.id.dialog_key_btnAccept));
            DrawnScreen.tap(dialog.getDialog().findViewById(R.id.dialog_key_btnAccept));

            ShiftRecord current = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
            assertEquals("sh1", current.getShiftID());
            assertEquals(300000, current.getOpeningCash(), 0);
        } finally {
            cloud.stop();
            // the server's country and mode do not reach the next test
            AppController.isServerOffline = false;
            PermissionManager.getInstance().reset();
        }
    }

    /**
     * A German restaurant at its server: the cashier linked to the user is the server's (its back
     * office set it up after the last sync), which also tells that the cashier has no open shift.
     */
    @Test
    public void aGermanCashierOpensTheShiftWithTheServersCashier() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            // The server's first National row gets a German language, and the local rows are
            // deleted after login, so the country comes from the sync in startApp.
            cloud.rows("National").get(0).addProperty("Language", "de-DE");
            TabletSession.login();
            TabletSession.sql("DELETE FROM National");
            CloudSession.startApp(cloud);
            JsonObject cashier = new JsonObject();
            cashier.addProperty("CashierID", "ca1");
            cashier.addProperty("CashierName", "Kasse 1");
            // Linking the cashier to the logged-in user's ID, and putting it only after startApp,
            // leaves it on the server alone, not in the local database.
            cashier.addProperty("EmployeeID", CommonUtils.getCachedUserId());
            cloud.put("Cashier", "CashierID", cashier);
            // a shift's times are minutes of the day: the shift under way now is the one opened
            TabletSession.sql("INSERT INTO Shift (ShiftID, ShiftName, StartTimeAsInt, EndTimeAsInt) VALUES ('sh1', 'Frueh', 0, 719), ('sh2', 'Spaet', 720, 1439)");
            // Mirrors the split above: before noon the current minute is at most 719, so sh1; from
            // 12:00 (minute 720) on, sh2.
            String underWay = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY) < 12 ? "sh1" : "sh2";
            TabletSession.sql("INSERT INTO DBOption (DBOptionID, OptionID, OptionValue) VALUES ('o1', 'MustCloseShiftRecord', '1')");
            AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());
            OpenShiftDialog dialog = find(TabletSession.startMain().getSupportFragmentManager().getFragments());

            DrawnScreen.tap(dialog.getDialog().findViewById(R.id.tvGermanyOpeningCash));
            DialogFragment keyboard = (DialogFragment) dialog.getChildFragmentManager().findFragmentByTag("KeyboardGeneralDialog");
            ((EditText) keyboard.getDialog().findViewById(R.id.dialog_key_txtMoney)).setText("100");
            TabletSession.click(keyboard.getDialog().findViewById(R.id.dialog_key_btnAccept));
            DrawnScreen.tap(dialog.getDialog().findViewById(R.id.dialog_key_btnAccept));
            // The shift record is polled for instead of read at once, so the assertions don't run
            // before it exists.
            CloudSession.await(() -> SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord() != null);

            ShiftRecord current = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
            // Shift and cashier are joined into one string so a failure shows both values
            // together.
            assertEquals(underWay + "|ca1", current.getShiftID() + "|" + current.getCashierID());
            assertEquals(100, current.getOpeningCash(), 0);
        } finally {
            cloud.stop();
            // the country and the server mode do not reach the next test
            AppController.isServerOffline = false;
            PermissionManager.getInstance().reset();
        }
    }

    /** The open-shift dialog that the main screen's pages show. */
    private static OpenShiftDialog find(List<Fragment> fragments) {
        // Depth-first over each fragment and its children; the first match wins, and the result is
        // null when none is found, which makes callers fail at getDialog().
        for (Fragment fragment : fragments) {
            OpenShiftDialog found = fragment instanceof OpenShiftDialog ? (OpenShiftDialog) fragment
                    : find(fragment.getChildFragmentManager().getFragments());
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
