/*
 * Exercises the kitchen printer settings screen under Robolectric. Each test logs in a tablet
 * session and seeds kitchen k1 in two places: the cached printer list, stored as JSON under
 * CACHED_LIST_PRINT_INFO, and a row in the Kitchen table. It then reaches
 * PrintKitchenSettingActivity in one of two ways: by tapping the kitchen's row on SettingsActivity
 * and building the activity from the intent that tap started, or directly through
 * openKitchenPrinter with a KITCHEN_ID extra. Results are checked in three ways: on the widgets,
 * in the JSON read back after Accept, or in the bytes that reach a local NetworkPrinterListener.
 * Login and restaurant setup must come before seeding, and seeding must come before any screen is
 * built.
 */
package vn.com.cyretro.qlnh.printer.printkitchensetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.PrintKitchenSettingActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.SettingsActivity;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.fragment.KitchenSendTest;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextView;

/**
 * The kitchen printer's setting screen, opened from the kitchen's row on the printer settings
 * page with kitchen printing on: the sample ticket is drawn beside the controls, and Print test
 * sends it to the printer at the address typed; a returning user switches the kitchen printing way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintKitchenSettingFragmentTest {

    /**
     * Sends a real print test. The kitchen printer is stored with the listener's port and a K80
     * page, but without an address, which is typed on the screen just before Print test is
     * pressed.
     */
    @Test
    public void thePrintTestReachesTheKitchenPrinter() throws Exception {
        // Try-with-resources closes the listener even when an assertion fails, so its port and
        // thread do not outlive the test.
        try (NetworkPrinterListener printer = new NetworkPrinterListener()) {
            TabletSession.login();
            TabletSession.restaurant();
            PrintInfo kitchenPrinter = new PrintInfo();
            kitchenPrinter.setEConnectType(ConnectType.WIFI);
            // Only the port comes from the listener here. The address stays unset until it is
            // typed into the screen's address field.
            kitchenPrinter.setPort(printer.getPort());
            kitchenPrinter.setEPageType(PageType.K80);
            kitchenPrinter.setIsPrintInOneTicket(true);
            PrintData kitchen = new PrintData();
            kitchen.setKitchenID("k1");
            kitchen.setKitchenName("Bep chinh");
            kitchen.setPrintInfo(kitchenPrinter);
            List<PrintData> kitchens = new ArrayList<>();
            kitchens.add(kitchen);
            PrintInfoList settings = new PrintInfoList();
            settings.setPrintDatas(kitchens);
            // This is the same key the other tests read back after Accept, so the screen both
            // loads and saves the kitchen list under it.
            CachedPreferences.getInstance().putString("CACHED_LIST_PRINT_INFO", GsonHelper.getDefaultGson().toJson(settings));
            // The database row uses the same ID, k1, and the same name as the cached PrintData, so
            // the database and the settings describe one kitchen.
            TabletSession.sql("INSERT INTO Kitchen (KitchenID, KitchenName, BranchID, KitchenType) VALUES ('k1', 'Bep chinh', 'b1', 0)");
            // The main session must be started before SettingsActivity is built on top of it.
            TabletSession.startMain();

            // the printer settings page, kitchen printing turned on by a tap on its row: the
            // kitchen's printer row shows under it and opens the kitchen's printer screen
            SettingsActivity printerPage = Robolectric.buildActivity(SettingsActivity.class,
                    new Intent().putExtra("PRINT_SETTING", true)).setup().visible().get();
            // Lets the work queued by the settings page run before the row is tapped, so the
            // switch and the list exist in their loaded state.
            TabletSession.idle();
            DrawnScreen.tap(printerPage.findViewById(R.id.lnPrintKitchen));
            // The tap lands on the row, not on the switch, yet the switch must end up checked.
            assertTrue(((CompoundButton) printerPage.findViewById(R.id.swPrintKitchen)).isChecked());
            RecyclerView kitchenPrinters = printerPage.findViewById(R.id.rvPrintKitchen);
            DrawnScreen.assertOnScreen(kitchenPrinters);
            // With one kitchen seeded, child 0 is the only kitchen row laid out in the list.
            View row = kitchenPrinters.getChildAt(0);
            DrawnScreen.draw(printerPage.getWindow().getDecorView(), "settings-printer-kitchen");
            assertEquals("Bep chinh", ((TextView) row.findViewById(R.id.tvKitchenName)).getText().toString());
            DrawnScreen.tap(row);
            // Robolectric records started activities instead of launching them. The intent is
            // taken from the shadow so that the extras the row put on it reach the screen built
            // next.
            Intent opened = Shadows.shadowOf(printerPage).getNextStartedActivity();
            PrintKitchenSettingActivity screen = Robolectric.buildActivity(PrintKitchenSettingActivity.class, opened).setup().visible().get();
            TabletSession.idle();
            // the sample ticket is drawn a moment after the screen opens
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // Runs whatever the one-second clock advance posted, so the sample ticket has been
            // laid out before it is measured.
            TabletSession.idle();
            View sample = screen.findViewById(R.id.lnPrint);
            // A width and height above zero show the sample ticket was actually laid out, not just
            // inflated.
            assertTrue(sample.getWidth() > 0 && sample.getHeight() > 0);
            ((MISAAutoCompleteTextView) screen.findViewById(R.id.edtIP)).setText("127.0.0.1");
            TabletSession.click(screen.findViewById(R.id.btnPrintDraff));

            // Each round sleeps 20 ms of real time for the listener's thread and advances the main
            // looper 20 ms so callbacks posted to it run. There are at most 300 rounds, about 6 s,
            // and the loop ends early once 1000 bytes, the amount the assertion needs, have
            // arrived.
            for (int i = 0; i < 300 && printer.bytes().length < 1000; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            }
            // The failure message carries the byte count received, so a short print is
            // distinguishable from no print at all.
            assertTrue("bytes: " + printer.bytes().length, printer.bytes().length >= 1000);
        }
    }

    /** A returning user's page, kitchen printing on the cashier's PC: a finger switches it to this device's printers and reaches the kitchen's printer screen. */
    @Test
    public void aReturningUserSwitchesTheKitchenWay() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        // Seeds the option row that the settings page reads. This test and the next both insert it
        // before opening the page.
        TabletSession.sql("INSERT INTO DBOption (DBOptionID, OptionID, OptionValue) VALUES ('o1', 'IsAllowMutilServeDishNew', '1')");
        TabletSession.sql("INSERT INTO Kitchen (KitchenID, KitchenName, BranchID, KitchenType) VALUES ('k1', 'Bep chinh', 'b1', 0)");
        // Stores the kitchen printer setting through the shared helper, with 9100 as its argument,
        // so the page opens as a returning user's page.
        KitchenSendTest.saveKitchenPrinter(9100);
        TabletSession.startMain();
        SettingsActivity printerPage = Robolectric.buildActivity(SettingsActivity.class,
                new Intent().putExtra("PRINT_SETTING", true)).setup().visible().get();
        TabletSession.idle();

        // Touches the row around the radio button rather than the button itself; the checked state
        // is read from the button afterwards.
        DrawnScreen.touch(printerPage.findViewById(R.id.relChooseConnectDirectToTabletPrinter));
        TabletSession.idle();
        assertTrue(((CompoundButton) printerPage.findViewById(R.id.rbConnectDirectToTabletPrinter)).isChecked());
        DrawnScreen.tap(((RecyclerView) printerPage.findViewById(R.id.rvPrintKitchen)).getChildAt(0));
        // Only the class name of the started intent's component is checked, so this test does not
        // build the next screen.
        assertEquals(PrintKitchenSettingActivity.class.getName(), Shadows.shadowOf(printerPage).getNextStartedActivity().getComponent().getClassName());
    }
    /** The kitchen's printer screen: its options read their words; a finger turns two on and Accept saves them. */
    @Test
    public void theKitchenPrinterOptionsAreToggledAndSaved() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        TabletSession.sql("INSERT INTO DBOption (DBOptionID, OptionID, OptionValue) VALUES ('o1', 'IsAllowMutilServeDishNew', '1')");
        TabletSession.sql("INSERT INTO Kitchen (KitchenID, KitchenName, BranchID, KitchenType) VALUES ('k1', 'Bep chinh', 'b1', 0)");
        KitchenSendTest.saveKitchenPrinter(9100);
        TabletSession.startMain();
        SettingsActivity printerPage = Robolectric.buildActivity(SettingsActivity.class,
                new Intent().putExtra("PRINT_SETTING", true)).setup().visible().get();
        TabletSession.idle();
        DrawnScreen.touch(printerPage.findViewById(R.id.relChooseConnectDirectToTabletPrinter));
        TabletSession.idle();
        DrawnScreen.tap(((RecyclerView) printerPage.findViewById(R.id.rvPrintKitchen)).getChildAt(0));
        PrintKitchenSettingActivity screen = Robolectric.buildActivity(PrintKitchenSettingActivity.class,
                Shadows.shadowOf(printerPage).getNextStartedActivity()).setup().visible().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TabletSession.idle();
        // Every option label, radio choice and the each-item caption must carry text.
        for (int id : new int[]{R.id.cbPrintOnceItem, R.id.cbPrintInOneTicket, R.id.rbLAN, R.id.rbAnyPOS, R.id.cb_show_item_in_same_time, R.id.cbDisplayFoodIndex, R.id.tvEachItem}) {
            assertTrue(((TextView) screen.findViewById(id)).getText().length() > 0);
        }
        // each Small / Medium / Large row says what it sizes
        for (int id : new int[]{R.id.mstbHeaderTextSize, R.id.mstbContentTextSize}) {
            // Each size bar's label is the first child of the bar's parent, and its text must end
            // in "text size".
            assertTrue(((TextView) ((android.view.ViewGroup) screen.findViewById(id).getParent()).getChildAt(0)).getText().toString().endsWith("text size"));
        }
        for (int id : new int[]{R.id.cbPrintOnceItem, R.id.cbDisplayFoodIndex}) {
            View option = screen.findViewById(id);
            // Passing true to requestRectangleOnScreen scrolls the option into view at once. The
            // idle that follows lets the scroll settle, so the touch lands on the option itself.
            option.requestRectangleOnScreen(new android.graphics.Rect(0, 0, option.getWidth(), option.getHeight()), true);
            TabletSession.idle();
            DrawnScreen.touch(option);
            TabletSession.idle();
            assertTrue(((CompoundButton) option).isChecked());
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        DrawnScreen.draw(screen.getWindow().getDecorView(), "kitchen-printer-options");
        DrawnScreen.touch(screen.findViewById(R.id.dialog_key_btnAccept));
        TabletSession.idle();
        // Reads the list back from the same cached key. Index 0 is the only kitchen seeded.
        PrintInfo saved = GsonHelper.getDefaultGson().fromJson(CachedPreferences.getInstance().getStringOrNull("CACHED_LIST_PRINT_INFO"),
                PrintInfoList.class).getPrintDatas().get(0).getPrintInfo();
        // Print in one ticket was already on in the seeded setting. The two options touched are
        // added to it, and all three must be kept by the save.
        assertTrue(saved.isIsPrintOnceItem() && saved.isIsPrintInOneTicket() && saved.isDisplayFoodIndexKitchen());
    }

    /** A kitchen on the built-in printer: a finger on LAN opens the address field, and an address is typed. */
    @Test
    public void theLanChoiceTakesATypedAddress() throws Exception {
        PrintInfo builtIn = new PrintInfo();
        // ANYPOS is the built-in printer choice, from which the test switches to LAN.
        builtIn.setEConnectType(ConnectType.ANYPOS);
        PrintKitchenSettingActivity screen = openKitchenPrinter(builtIn);

        DrawnScreen.touch(screen.findViewById(R.id.rbLAN));
        TabletSession.idle();
        // edtIP is a compound view, and the editable text lives in its inner etAutoCompleteSearch.
        TextView address = screen.findViewById(R.id.edtIP).findViewById(R.id.etAutoCompleteSearch);
        // The address field must be enabled once LAN is chosen, or the typing that follows would
        // have no effect.
        assertTrue(address.isEnabled());
        DrawnScreen.type(address, "192.168.1.50");
        // contains, rather than equals, still passes if the field holds more than the typed
        // address.
        assertTrue(address.getText().toString().contains("192.168.1.50"));
    }

    /** A network printer with no address yet: Accept saves a ticked option and leaves the address blank. */
    @Test
    public void aPrinterWithNoAddressSavesItsOptions() throws Exception {
        PrintInfo noAddress = new PrintInfo();
        // WIFI is chosen with no address set, so the save runs on a network printer that has no
        // address yet.
        noAddress.setEConnectType(ConnectType.WIFI);
        PrintKitchenSettingActivity screen = openKitchenPrinter(noAddress);

        View option = screen.findViewById(R.id.cbPrintOnceItem);
        option.requestRectangleOnScreen(new android.graphics.Rect(0, 0, option.getWidth(), option.getHeight()), true);
        TabletSession.idle();
        DrawnScreen.touch(option);
        TabletSession.idle();
        DrawnScreen.touch(screen.findViewById(R.id.dialog_key_btnAccept));
        TabletSession.idle();
        PrintInfo saved = GsonHelper.getDefaultGson().fromJson(CachedPreferences.getInstance().getStringOrNull("CACHED_LIST_PRINT_INFO"),
                PrintInfoList.class).getPrintDatas().get(0).getPrintInfo();
        assertTrue(saved.isIsPrintOnceItem());
        // The address comes back blank rather than missing, even though nothing was ever typed.
        assertEquals("", saved.getIpMac());
    }

    /** The kitchen's printer screen, opened on the printer given, printing all in one ticket. */
    private static PrintKitchenSettingActivity openKitchenPrinter(PrintInfo printer) throws Exception {
        // Opens the screen straight from an intent, skipping the settings page. Note that it sets
        // print-in-one-ticket on the caller's PrintInfo object, so the caller's copy changes too.
        // It also advances the clock one second for the delayed sample drawing before returning
        // the screen.
        TabletSession.login();
        TabletSession.restaurant();
        printer.setIsPrintInOneTicket(true);
        PrintData kitchen = new PrintData();
        kitchen.setKitchenID("k1");
        kitchen.setKitchenName("Bep chinh");
        kitchen.setPrintInfo(printer);
        PrintInfoList settings = new PrintInfoList();
        // singletonList is enough here, since the list is only serialized and never changed.
        settings.setPrintDatas(Collections.singletonList(kitchen));
        CachedPreferences.getInstance().putString("CACHED_LIST_PRINT_INFO", GsonHelper.getDefaultGson().toJson(settings));
        TabletSession.sql("INSERT INTO Kitchen (KitchenID, KitchenName, BranchID, KitchenType) VALUES ('k1', 'Bep chinh', 'b1', 0)");
        PrintKitchenSettingActivity screen = Robolectric.buildActivity(PrintKitchenSettingActivity.class,
                new Intent().putExtra("KITCHEN_ID", "k1")).setup().visible().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TabletSession.idle();
        return screen;
    }
}
