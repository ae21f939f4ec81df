package vn.com.cyretro.qlnh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonObject;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.SettingsActivity;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.dialog.TableDialog;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.OrderButtonType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.PrintOrderMode;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.object.PrintOrderDataSettingCache;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * Send on the order screen of table B1 prints the kitchen ticket on the kitchen's network printer
 * (the tablet prints itself, several dishes served at a time) and keeps the send in the history;
 * More's reprint entry opens that history, where the send is reprinted. The printer page's
 * ways of printing kitchen orders, picked by finger.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KitchenSendTest {

    @Test
    public void sendPrintsTheKitchenTicketAndMoreReprintsItFromTheHistory() throws Exception {
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            MainActivity activity = sendTwoTeas(kitchenPrinter.getPort(), "IsAllowMutilServeDishNew");

            // ESC @, then the ticket as a raster image (GS v 0)
            byte[] ticket = settled(kitchenPrinter, 0);
            assertTrue(ticket.length > 1000);
            assertEquals("1b401d76", String.format("%02x%02x%02x%02x", ticket[0], ticket[1], ticket[2], ticket[3]));
            DrawnScreen.drawPrint(ticket, "kitchen-ticket");
            // the ticket as drawn: the table beside its title, the dish's name, quantity and unit on one row
            View printed = activity.getSupportFragmentManager().findFragmentByTag("PrintOrderParentFragment").getView();
            ViewGroup table = printed.findViewById(R.id.lnTable);
            assertEquals("B1", ((TextView) table.findViewById(R.id.tvTable)).getText().toString());
            assertEquals(activity.getString(R.string.print_common_table_name), ((TextView) table.getChildAt(0)).getText().toString());
            TextView name = printed.findViewById(R.id.tvItemName);
            TextView quantity = ((View) name.getParent()).findViewById(R.id.tvQuantity);
            assertEquals("Tra da|2", name.getText() + "|" + quantity.getText());
            assertEquals(name.getTop(), quantity.getTop());
            assertEquals(name.getTop(), ((View) name.getParent()).findViewById(R.id.tvUnitName).getTop());
            // the image is as tall as the ticket's rows: no blank paper after them
            assertEquals(printed.findViewById(R.id.rcvData).getHeight(), (ticket[8] & 0xFF) | (ticket[9] & 0xFF) << 8);
            assertEquals("2", TabletSession.value("SELECT OrderDetailStatus FROM OrderDetail WHERE ItemName = 'Tra da'"));
            assertEquals("1", TabletSession.value("SELECT COUNT(*) FROM SendKitchenHistory"));
            // the send is kept in the audit log
            assertEquals("1", TabletSession.value("SELECT COUNT(*) FROM AuditingLog WHERE EntityID = (SELECT OrderID FROM OrderDetail WHERE ItemName = 'Tra da')"));

            DialogFragment history = reprintFromTheHistory(activity, "t1", 1);
            Fragment sentPage = history.getChildFragmentManager().getFragments().get(1);
            DialogFragment reprint = (DialogFragment) sentPage.getChildFragmentManager().findFragmentByTag("ReprintKitchenBarDialog");
            DrawnScreen.tap(reprint.getDialog().findViewById(R.id.btnRePrintKitchen));

            assertEquals("Reprinting: Bep chinh", TabletSession.lastMessage());
            assertEquals("1", TabletSession.value("SELECT MAX(ReprintCount) FROM SendKitchenHistory"));
            // the reprint is a second ticket after the first
            String reprinted = new String(settled(kitchenPrinter, ticket.length), StandardCharsets.ISO_8859_1).substring(ticket.length);
            assertTrue(reprinted.length() > 1000);
            assertTrue(reprinted.startsWith("\u001b@\u001dv"));
        }
    }

    /** In the history of sends, the table typed as it shows, "B1", finds T1's send. */
    @Test
    public void theHistorysSearchFindsTheTableTypedAsItShows() throws Exception {
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            MainActivity activity = sendTwoTeas(kitchenPrinter.getPort(), "IsAllowMutilServeDishNew");
            settled(kitchenPrinter, 0);
            DialogFragment history = reprintFromTheHistory(activity, "t1", 1);
            ((TextView) history.getDialog().findViewById(R.id.searchView)).setText("B1");
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            TabletSession.idle();
            ViewGroup sent = history.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.rcvSendKitchenBar);
            assertEquals(1, sent.getChildCount());
        }
    }

    /** T1's sent teas, its whole order then cancelled from its table's More with a reason: the cancel ticket prints. */
    @Test
    public void aWholeOrderCancelledWithAReasonPrintsItsCancelTicket() throws Exception {
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            MainActivity activity = sendTwoTeas(kitchenPrinter.getPort(), "IsAllowMutilServeDishNew");
            byte[] ticket = settled(kitchenPrinter, 0);
            TabletSession.sql("INSERT INTO CancelReason (CancelReasonID, CancelReasonName, TypeCancelReason, BranchID) VALUES ('r1', 'Guest left', 2, 'b1')");
            TableDialog.pick(TableDialog.open(activity.getPagerAdapter(), "t1"), OrderButtonType.CANCEL_ORDER);
            View reasons = TableDialog.topWindow();
            DrawnScreen.touch(((ListView) reasons.findViewById(R.id.dialog_question_delete_order_listview)).getChildAt(0));
            DrawnScreen.touch(reasons.findViewById(R.id.dialog_key_btnAccept));
            TabletSession.idle();
            assertEquals("5", TabletSession.value("SELECT OrderStatus FROM [Order]"));
            byte[] both = settled(kitchenPrinter, ticket.length);
            assertEquals(1, KitchenSendAgainTest.tickets(both) - KitchenSendAgainTest.tickets(ticket));
            String cancelTicket = KitchenSendAgainTest.lines(activity.getSupportFragmentManager().findFragmentByTag("PrintOrderParentFragment").getView().findViewById(R.id.lnRoot));
            assertTrue(cancelTicket, cancelTicket.matches("Cancel order\\|Table name B1\\|Order no 000001\\|Order date [^|]+\\|Item name Quantity Unit\\|Cancelled: Tra da 2 Coc\\|"));
        }
    }

    /**
     * A returning user on the cashier's PC way picks "From this device's printers" by finger on the
     * printer page and leaves it: T1's Send prints its ticket at the kitchen's printer.
     */
    @Test
    public void fromThisDevicesPrintersPickedByFingerASendPrintsTheTicket() throws Exception {
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            kitchen(kitchenPrinter.getPort(), "IsAllowMutilServeDishNew");
            onThePcWay();
            MainActivity activity = TabletSession.startMain();
            printerPage(R.id.relChooseConnectDirectToTabletPrinter, R.id.rbConnectDirectToTabletPrinter);
            sendFromTheSameScreen(activity);
            assertEquals(1, KitchenSendAgainTest.tickets(settled(kitchenPrinter, 0)));
            assertEquals("2", TabletSession.value("SELECT OrderDetailStatus FROM OrderDetail WHERE ItemName = 'Tra da'"));
        }
    }

    /** The printer page opened, left untouched, and left: T1's Send still prints its ticket. */
    @Test
    public void afterThePrinterPageIsOpenedAndLeftASendStillPrints() throws Exception {
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            kitchen(kitchenPrinter.getPort(), "IsAllowMutilServeDishNew");
            MainActivity activity = TabletSession.startMain();
            printerPage(0, R.id.rbConnectDirectToTabletPrinter);
            sendFromTheSameScreen(activity);
            assertEquals(1, KitchenSendAgainTest.tickets(settled(kitchenPrinter, 0)));
        }
    }

    /**
     * The back office's kitchen, put at the server with the menu on it, comes down at the sync: the
     * printer page lists it by its name there, and T1's Send prints at its printer.
     */
    @Test
    public void theServersKitchenIsListedAndASendPrintsAtItsPrinter() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            JsonObject kitchen = new JsonObject();
            kitchen.addProperty("KitchenID", "k1");
            kitchen.addProperty("KitchenName", "Bep nuong");
            kitchen.addProperty("BranchID", cloud.getBranchId());
            cloud.put("Kitchen", "KitchenID", kitchen);
            for (JsonObject item : cloud.rows("InventoryItem")) {
                item.addProperty("KitchenID", "k1");
                item.addProperty("ListKitchenID", "k1");
            }
            CloudSession.option(cloud, "IsAllowMutilServeDishNew");
            TabletSession.login();
            CloudSession.startApp(cloud);
            saveKitchenPrinter(kitchenPrinter.getPort());
            MainActivity activity = TabletSession.startMain();
            ActivityController<SettingsActivity> page = Robolectric.buildActivity(SettingsActivity.class,
                    new Intent().putExtra("PRINT_SETTING", true)).setup().visible();
            TabletSession.idle();
            View row = ((RecyclerView) page.get().findViewById(R.id.rvPrintKitchen)).getChildAt(0);
            DrawnScreen.assertOnScreen(row);
            assertEquals("Bep nuong", ((TextView) row.findViewById(R.id.tvKitchenName)).getText().toString());
            page.get().onBackPressed();
            page.pause().stop().destroy();

            String t1 = cloud.rows("MapObject").get(0).get("MapObjectID").getAsString();
            TabletSession.click(TabletSession.findTagged(activity.getPagerAdapter().getMapFragment().getView(), R.id.view_key_mapobject_id, t1));
            View orderScreen = activity.getPagerAdapter().getAddOrderFragment().getView();
            TabletSession.click(KitchenSendAgainTest.dish(orderScreen, "Ca phe den"));
            TabletSession.click(orderScreen.findViewById(R.id.viewBtnSendKitchen));
            assertEquals(1, KitchenSendAgainTest.tickets(settled(kitchenPrinter, 0)));
        } finally {
            cloud.stop();
        }
    }

    /**
     * T1's teas sent on this device's way, then "Through the cashier's PC" picked by finger with no
     * cashier's PC set up: a reprint from the history and a Send of one more tea each ask to set
     * the PC up, and the tablet prints nothing more itself.
     */
    @Test
    public void throughTheCashiersPcWithNoPcSendAndReprintAskToSetItUp() throws Exception {
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            MainActivity activity = sendTwoTeas(kitchenPrinter.getPort(), "IsAllowMutilServeDishNew");
            byte[] ticket = settled(kitchenPrinter, 0);
            printerPage(R.id.relChooseConnectDirectToCashierPC, R.id.rbConnectDirectToCashierPC);
            String askToSetUp = activity.getString(R.string.print_common_message_confrim_setting_print_via_pc);
            DialogFragment history = reprintFromTheHistory(activity, "t1", 1);
            DialogFragment reprint = (DialogFragment) history.getChildFragmentManager().getFragments().get(1).getChildFragmentManager().findFragmentByTag("ReprintKitchenBarDialog");
            DrawnScreen.tap(reprint.getDialog().findViewById(R.id.btnRePrintKitchen));
            assertEquals(askToSetUp, message(reprint));
            history.dismiss();
            View orderScreen = KitchenSendAgainTest.reopen(activity);
            TabletSession.click(KitchenSendAgainTest.dish(orderScreen, "Tra da"));
            TabletSession.click(orderScreen.findViewById(R.id.viewBtnSendKitchen));
            assertEquals(askToSetUp, message(activity.getPagerAdapter().getAddOrderFragment()));
            assertEquals("1", TabletSession.value("SELECT COUNT(*) FROM SendKitchenHistory"));
            assertEquals(ticket.length, settled(kitchenPrinter, ticket.length).length);
        }
    }

    /** The message of the confirm dialog that the screen given shows. */
    private static String message(Fragment screen) {
        DialogFragment confirm = (DialogFragment) screen.getChildFragmentManager().findFragmentByTag("ConfirmDialog");
        return ((TextView) confirm.getDialog().findViewById(R.id.dialog_note_txtNote)).getText().toString();
    }

    /**
     * The printer page, kitchen printing on: a finger on the view given (none for 0), the way shown
     * checked, then the page left.
     */
    static void printerPage(int touched, int checked) throws Exception {
        ActivityController<SettingsActivity> page = Robolectric.buildActivity(SettingsActivity.class,
                new Intent().putExtra("PRINT_SETTING", true)).setup().visible();
        TabletSession.idle();
        if (touched != 0) {
            DrawnScreen.touch(page.get().findViewById(touched));
            TabletSession.idle();
        }
        assertTrue(((CompoundButton) page.get().findViewById(checked)).isChecked());
        page.get().onBackPressed();
        page.pause().stop().destroy();
        TabletSession.idle();
    }

    /** The saved way switched to the cashier's PC (no PC set up). */
    public static void onThePcWay() {
        CachedPreferences preferences = CachedPreferences.getInstance();
        preferences.putString("KEY_PRINT_ORDER_DATA_SETTING", preferences.getString("KEY_PRINT_ORDER_DATA_SETTING", "").replace("PRINT_ORDER_DIRECT_PRINTER", "PRINT_ORDER_VIA_PC"));
    }

    /** T1 picked on the main screen given, one iced tea, then Send. */
    static void sendFromTheSameScreen(MainActivity activity) throws Exception {
        MapContainerFragment mapPage = activity.getPagerAdapter();
        TabletSession.click(TabletSession.findTagged(mapPage.getMapFragment().getView(), R.id.view_key_mapobject_id, "t1"));
        View orderScreen = mapPage.getAddOrderFragment().getView();
        TabletSession.click(KitchenSendAgainTest.dish(orderScreen, "Tra da"));
        TabletSession.click(orderScreen.findViewById(R.id.viewBtnSendKitchen));
    }

    /** Table t1's order of two iced teas sent from the order screen, with the options given turned on. */
    static MainActivity sendTwoTeas(int printerPort, String... options) throws Exception {
        kitchen(printerPort, options);
        return order(R.id.viewBtnSendKitchen, 0, 0);
    }

    /** The restaurant with its kitchen k1 and the kitchen's printer, with the options given turned on. */
    static void kitchen(int printerPort, String... options) throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        for (String option : options) {
            TabletSession.sql("INSERT INTO DBOption (DBOptionID, OptionID, OptionValue) VALUES (?, ?, '1')", option, option);
        }
        TabletSession.sql("INSERT INTO Kitchen (KitchenID, KitchenName, BranchID, KitchenType) VALUES ('k1', 'Bep chinh', 'b1', 0)");
        TabletSession.sql("UPDATE InventoryItem SET KitchenID = 'k1', ListKitchenID = 'k1'");
        saveKitchenPrinter(printerPort);
    }

    /** Table t1's order of the menu's dishes at the positions given, then a tap on the button given. */
    static MainActivity order(int button, int... positions) throws Exception {
        MainActivity activity = TabletSession.startMain();
        MapContainerFragment mapPage = activity.getPagerAdapter();
        TabletSession.click(TabletSession.findTagged(mapPage.getMapFragment().getView(), R.id.view_key_mapobject_id, "t1"));
        AddOrderFragment orderScreen = mapPage.getAddOrderFragment();
        RecyclerView menu = orderScreen.getView().findViewById(R.id.frag_order_recycleview_product);
        for (int position : positions) {
            TabletSession.click(menu.findViewHolderForAdapterPosition(position).itemView);
        }
        TabletSession.click(orderScreen.getView().findViewById(button));
        return activity;
    }

    /**
     * More's reprint entry in the dialog of the table given: the history of sends, which opens on Not sent;
     * its Sent tab is tapped, the rows counted, then the first row's Reprint.
     */
    static DialogFragment reprintFromTheHistory(MainActivity activity, String table, int rows) throws Exception {
        DialogFragment tableDialog = TableDialog.open(activity.getPagerAdapter(), table);
        TableDialog.pick(tableDialog, OrderButtonType.RE_PRINT_SEND_KITCHEN);
        DialogFragment history = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SendKitChenBarHistoryDialog");
        View window = history.getDialog().getWindow().getDecorView();
        ViewGroup tabs = window.findViewById(R.id.toggleTab);
        assertEquals(activity.getString(R.string.send_kitchen_bar_history_tab_send), ((TextView) tabs.getChildAt(1)).getText().toString());
        DrawnScreen.tap(tabs.getChildAt(1));
        ViewPager pages = window.findViewById(R.id.viewpager);
        assertEquals(1, pages.getCurrentItem());
        // the pager scrolls to the page as frames draw
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        pages.computeScroll();
        ViewGroup sent = history.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.rcvSendKitchenBar);
        // the history loads in the background: a busy machine takes longer than one idle
        for (int i = 0; i < 20 && sent.getChildCount() == 0; i++) TabletSession.idle();
        assertEquals(rows, sent.getChildCount());
        View row = sent.getChildAt(0);
        DrawnScreen.draw(window, "send_kitchen_bar_history");
        DrawnScreen.assertOnScreen(row.findViewById(R.id.btDropdown));
        DrawnScreen.assertOnScreen(window.findViewById(R.id.btnClose));
        DrawnScreen.tap(row.findViewById(R.id.tvRePrint));
        return history;
    }

    /** What the printer has received once more than the given count came and no more followed. */
    public static byte[] settled(NetworkPrinterListener printer, int count) throws InterruptedException {
        byte[] received = printer.bytes();
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; received = printer.bytes()) {
            Thread.sleep(300);
            if (received.length > count && printer.bytes().length == received.length) break;
        }
        return received;
    }

    /**
     * The kitchen's printer as the kitchen printer screen keeps it, and the print settings' choice
     * of how orders print: from this device's printers.
     */
    public static void saveKitchenPrinter(int port) {
        saveKitchenPrinter(port, true);
    }

    /** As above, the kitchen's printer printing all items on one ticket or each item on its own. */
    public static void saveKitchenPrinter(int port, boolean inOneTicket) {
        saveKitchenPrinter(port, inOneTicket, PageType.K80, PrintTemplate.PRINT_TEMPLATE_1);
    }

    /** As above, on the paper given, with the template given for both ways of printing. */
    public static void saveKitchenPrinter(int port, boolean inOneTicket, PageType paper, PrintTemplate template) {
        PrintInfo printer = new PrintInfo();
        printer.setEConnectType(ConnectType.WIFI);
        printer.setIpMac("127.0.0.1");
        printer.setPort(port);
        printer.setEPageType(paper);
        printer.setPrintTemplateTypeOnOneTicket(template);
        printer.setPrintTemplateTypeOnSeparateTicket(template);
        printer.setIsPrintInOneTicket(inOneTicket);
        printer.setIsPrintOnceItem(!inOneTicket);
        printer.setOnPrint(true);
        PrintData kitchen = new PrintData();
        kitchen.setKitchenID("k1");
        kitchen.setKitchenName("Bep chinh");
        kitchen.setESendType(SendType.SEND_KITCHEN);
        kitchen.setPrintInfo(printer);
        PrintInfoList kitchenPrinters = new PrintInfoList();
        kitchenPrinters.setPrintDatas(Collections.singletonList(kitchen));
        PrintOrderDataSettingCache setting = new PrintOrderDataSettingCache();
        setting.setPrintOrderType(PrintOrderMode.PRINT_ORDER_DIRECT_PRINTER);
        setting.setListPrintDataKitchen(Collections.singletonList(kitchen));
        CachedPreferences preferences = CachedPreferences.getInstance();
        preferences.putBoolean("Setting_Printer", true);
        preferences.putBoolean("KEY_SELECT_PRINT_ORDER", true);
        preferences.putString("KEY_PRINT_ORDER_DATA_SETTING", GsonHelper.getDefaultGson().toJson(setting));
        preferences.putString("CACHED_LIST_PRINT_INFO", GsonHelper.getDefaultGson().toJson(kitchenPrinters));
    }
}
