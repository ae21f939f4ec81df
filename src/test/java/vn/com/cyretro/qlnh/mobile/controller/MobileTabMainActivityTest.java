package vn.com.cyretro.qlnh.mobile.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.CheckServerActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.appservice.CheckStateNetworkSvc;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.PrintProgressDialog;
import vn.com.cyretro.qlnh.dialog.TableDialog;
import vn.com.cyretro.qlnh.enums.OrderButtonType;
import vn.com.cyretro.qlnh.fragment.KitchenSendAgainTest;
import vn.com.cyretro.qlnh.fragment.KitchenSendTest;
import vn.com.cyretro.qlnh.mobile.controller.grab.GrabOrderActivity;
import vn.com.cyretro.qlnh.mobile.controller.grab.GrabOrderActivityTest;
import vn.com.cyretro.qlnh.mobile.RealTabHost;
import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnh.sync.CloudSession;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncErrorType;
import vn.com.cyretro.qlnh.view.OrderButtonViewLayout;
import standin.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RealTabHost.class)
public class MobileTabMainActivityTest {

    @Test
    public void phoneMainScreenShowsTheTabsAndTheOrderPages() throws Exception {
        MobileSession.login();
        MobileTabMainActivity activity = MobileSession.startMainScreen();

        TabHost tabHost = activity.findViewById(android.R.id.tabhost);
        List<String> tabs = new ArrayList<>();
        collectTabNames(tabHost, tabs);
        assertEquals(List.of(activity.getString(R.string.tab_order_mobile), activity.getString(R.string.common_tab_floor_plan),
                activity.getString(R.string.common_tab_serve), activity.getString(R.string.common_tab_rereipt_mobile),
                activity.getString(R.string.common_tab_ultis)), tabs);
        assertEquals(OrderListFragment.class.getName(), tabHost.getCurrentTabTag());

        // The order tab pages orders by how they are served; the first one is named in the title.
        ViewPager pages = activity.findViewById(R.id.viewpager);
        assertEquals(5, pages.getAdapter().getCount());
        assertEquals(activity.getString(R.string.order_list_spn_serving),
                ((TextView) activity.findViewById(R.id.tvTitleOrder)).getText().toString());
        assertTrue(activity.findViewById(R.id.btn_add_order).getVisibility() == View.VISIBLE);
        // drawn: the tabs sit in a bar at the bottom, each with its word; the order pages take
        // the room above it, and the list of order types stays closed until the title is tapped
        View root = activity.getWindow().getDecorView();
        DrawnScreen.draw(root, "phone-main");
        View tabBar = tabHost.getTabWidget();
        DrawnScreen.assertOnScreen(tabBar);
        int[] at = new int[2];
        tabBar.getLocationInWindow(at);
        assertTrue(at[1] > root.getHeight() * 3 / 4);
        for (int i = 0; i < tabHost.getTabWidget().getTabCount(); i++) {
            DrawnScreen.assertOnScreen(tabHost.getTabWidget().getChildTabViewAt(i).findViewById(R.id.tvTabName));
        }
        assertTrue(pages.getHeight() > root.getHeight() / 2);
        assertFalse(activity.findViewById(R.id.lvPopupMenu).isShown());
        // It stays open after its first resume: nothing sends the user back to the login.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void floorPlanShowsEachAreaAsATab() {
        MobileSession.login();
        MobileSession.addTable("a1", "t1", "T1");
        MobileSession.addTable("a2", "t2", "T2");
        MobileTabMainActivity activity = MobileSession.startMainScreen();

        TabHost tabHost = activity.findViewById(android.R.id.tabhost);
        tabHost.setCurrentTabByTag(FloorPlanFragment.class.getName());
        MobileSession.settle();

        TabLayout areas = activity.findViewById(R.id.tabLayoutMap);
        assertEquals(2, areas.getTabCount());
        assertEquals("Area a1", areas.getTabAt(0).getText().toString());
        assertEquals("Area a2", areas.getTabAt(1).getText().toString());
    }

    @Test
    public void afterASendPrintsItsTicketAFingerOnPartnerOrdersOpensThem() throws Exception {
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            MobileSession.login();
            MobileSession.addItem("i1", "Pho", 50000);
            MobileSession.addTable("a1", "t1", "T1");
            TabletSession.sql("INSERT INTO Kitchen (KitchenID, KitchenName, BranchID, KitchenType) VALUES ('k1', 'Kitchen', ?, 0)", MobileSession.BRANCH_ID);
            TabletSession.sql("UPDATE InventoryItem SET KitchenID = 'k1', ListKitchenID = 'k1'");
            TabletSession.sql("INSERT INTO DBOption (DBOptionID, OptionID, OptionValue) VALUES ('o1', 'IsConnectGrab', '1')");
            KitchenSendTest.saveKitchenPrinter(kitchenPrinter.getPort());
            MobileTabMainActivity activity = MobileSession.startMainScreen();
            // the dish sent to T1 (add order, the dish, done, send, the table, done) prints its ticket
            DrawnScreen.tap(activity.findViewById(R.id.btn_add_order));
            MobileSession.settle();
            View edit = activity.getSupportFragmentManager().findFragmentById(R.id.realcontentother).getView();
            DrawnScreen.tap(((RecyclerView) edit.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.layoutMain));
            MobileSession.settle();
            DrawnScreen.tap(edit.findViewById(R.id.btnOk));
            MobileSession.settle();
            // the order page, drawn (its pager comes to rest as it draws)
            DrawnScreen.draw(activity.getWindow().getDecorView(), "phone-order-to-send");
            DrawnScreen.tap(((View) edit.findViewById(R.id.ivTB).getParent().getParent()).findViewById(R.id.ivSendBar));
            MobileSession.settle();
            View picker = activity.getSupportFragmentManager().findFragmentById(R.id.realcontentother).getView();
            DrawnScreen.tap(((RecyclerView) picker.findViewById(R.id.recyclerMapObject)).getChildAt(0));
            DrawnScreen.tap(picker.findViewById(R.id.btnOk));
            CloudSession.await(() -> { MobileSession.settle(); return kitchenPrinter.bytes().length > 0; });
            GrabOrderActivityTest.assertSentAndPrinted(activity, kitchenPrinter);
            MobileSession.settle();

            // the ticket is drawn out of sight, and a finger on Partner orders opens their list
            DrawnScreen.draw(activity.getWindow().getDecorView(), "phone-main-after-send");
            assertFalse(activity.getSupportFragmentManager().findFragmentByTag("PrintOrderParentFragment").getView().isShown());
            View row = MobileSession.utilitiesRow(activity, CommonEnum.MenuItemType.DELIVERY_GRAB);
            DrawnScreen.touch(row);
            MobileSession.settle();
            assertEquals(GrabOrderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Phones may save and print orders, the way "From this device's printers": T1's Send prints both dishes and the dialog closes. */
    @Test
    public void withPhonesAllowedToPrintASendOnTheDevicesWayPrintsItsTicket() throws Exception {
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            MobileSession.login();
            MobileSession.addItem("i1", "Ca phe den", 20000);
            MobileSession.addItem("i2", "Tra dao", 30000);
            MobileSession.addTable("a1", "t1", "T1");
            TabletSession.sql("INSERT INTO Kitchen (KitchenID, KitchenName, BranchID, KitchenType) VALUES ('k1', 'Kitchen', ?, 0)", MobileSession.BRANCH_ID);
            TabletSession.sql("UPDATE InventoryItem SET KitchenID = 'k1', ListKitchenID = 'k1'");
            TabletSession.sql("INSERT INTO DBOption (DBOptionID, OptionID, OptionValue) VALUES ('o1', 'AllowSaveAndPrintOrderMobile', '1'), ('o2', 'IsAllowMutilServeDishNew', '1')");
            MobileTabMainActivity activity = MobileSession.startMainScreen();
            KitchenSendTest.saveKitchenPrinter(kitchenPrinter.getPort());
            DrawnScreen.tap(activity.findViewById(R.id.btn_add_order));
            MobileSession.settle();
            View edit = screen(activity);
            RecyclerView menu = edit.findViewById(R.id.recycler);
            DrawnScreen.tap(menu.getChildAt(0).findViewById(R.id.layoutMain));
            DrawnScreen.tap(menu.getChildAt(1).findViewById(R.id.layoutMain));
            MobileSession.settle();
            DrawnScreen.tap(edit.findViewById(R.id.btnOk));
            MobileSession.settle();
            DrawnScreen.draw(activity.getWindow().getDecorView(), "phone-order-to-send-printing"); // ends the pager's move
            DrawnScreen.tap(((View) edit.findViewById(R.id.ivTB).getParent().getParent()).findViewById(R.id.ivSendBar));
            MobileSession.settle();
            View picker = screen(activity);
            DrawnScreen.tap(((RecyclerView) picker.findViewById(R.id.recyclerMapObject)).getChildAt(0));
            DrawnScreen.tap(picker.findViewById(R.id.btnOk));
            CloudSession.await(() -> { MobileSession.settle(); return kitchenPrinter.bytes().length > 0; });
            GrabOrderActivityTest.assertSentAndPrinted(activity, kitchenPrinter);
            String ticket = KitchenSendAgainTest.lines(activity.getSupportFragmentManager().findFragmentByTag("PrintOrderParentFragment").getView().findViewById(R.id.lnRoot));
            assertTrue(ticket, ticket.contains("|Ca phe den 1") && ticket.contains("|Tra dao 1"));
            CloudSession.await(() -> { MobileSession.settle(); return !(ShadowDialog.getLatestDialog() instanceof PrintProgressDialog) || !ShadowDialog.getLatestDialog().isShowing(); });
        }
    }

    @Test
    public void checkServerOpensAFormThatTakesTheTypedAddress() throws Exception {
        MobileSession.login();
        MobileTabMainActivity activity = MobileSession.startMainScreen();
        View row = MobileSession.utilitiesRow(activity, CommonEnum.MenuItemType.CHECK_SERVER);
        ((ListView) row.getParent()).performItemClick(row, ((ListView) row.getParent()).getPositionForView(row), 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckServerActivity.class.getName(), next.getComponent().getClassName());

        // The dialog takes half the phone's width, as the screen's width is kept for the dialogs.
        CheckServerActivity check = Robolectric.buildActivity(CheckServerActivity.class, next).setup().visible().get();
        MobileSession.settle();
        DialogFragment dialog = (DialogFragment) check.getSupportFragmentManager().findFragmentByTag("ConnectOfflineDialog");
        View form = dialog.getDialog().getWindow().getDecorView();
        DrawnScreen.draw(form, "phone-check-server");
        assertEquals(activity.getWindow().getDecorView().getWidth() / 2, form.getWidth());
        EditText address = form.findViewById(R.id.actIP);
        // at that width its words show whole: the address's hint within the field, each button's
        // word on one line
        assertTrue(address.getPaint().measureText(address.getHint().toString())
                <= address.getWidth() - address.getTotalPaddingLeft() - address.getTotalPaddingRight());
        for (int id : new int[]{R.id.dialog_key_btnCancel, R.id.dialog_key_btnAccept}) {
            TextView button = form.findViewById(id);
            DrawnScreen.assertOnScreen(button);
            assertEquals(1, button.getLineCount());
            assertTrue(button.getLayout().getLineWidth(0) <= button.getWidth() - button.getTotalPaddingLeft() - button.getTotalPaddingRight());
        }
        DrawnScreen.tap(address);
        address.setText("127.0.0.1:8080");
        assertEquals("127.0.0.1:8080", address.getText().toString());
        DrawnScreen.assertOnScreen(form.findViewById(R.id.dialog_key_btnAccept));
    }

    @Test
    @Config(application = FreshApplication.class)
    public void requestPaymentOnAnOrderCardAsksItAtTheServer() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            // the phone saves its orders through the restaurant's server
            CloudSession.option(cloud, "AllowSaveAndPrintOrderMobile");
            CloudSession.option(cloud, "IsAllowMutilServeDishNew");
            CloudSession.order(cloud, "o1", "000001", "T1");
            CloudSession.startApp(cloud);
            MobileTabMainActivity activity = MobileSession.startMainScreen();
            DrawnScreen.draw(activity.getWindow().getDecorView(), "phone-order-card");
            // the card's third button, Ask bill (Pay, Check out, Ask bill, Menu)
            ViewGroup buttons = find(activity.findViewById(R.id.viewpager), OrderButtonViewLayout.class).findViewById(R.id.lnRootButtonBox);
            DrawnScreen.tap(buttons.getChildAt(2));
            CloudSession.await(() -> { MobileSession.settle(); return activity.getString(R.string.common_msg_request_payment_success).equals(TabletSession.lastMessage()); });

            assertEquals(3, cloud.rows("Order").get(0).get("OrderStatus").getAsInt());
            assertEquals("3", TabletSession.value("SELECT OrderStatus FROM [Order] WHERE OrderID = 'o1'"));
        } finally {
            cloud.stop();
        }
    }

    @Test
    @Config(application = FreshApplication.class)
    public void remindKitchenOnAnOpenedOrderIsKeptAtTheServerAndPrinted() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            // T1's dishes went to the kitchen in round 1; several dishes served at a time, rounds picked, no PC print hub
            for (String option : new String[]{"AllowSaveAndPrintOrderMobile", "IsAllowMutilServeDishNew", "IsChooseTimeToSend"}) {
                CloudSession.option(cloud, option);
            }
            CloudSession.order(cloud, "o1", "000001", "T1");
            for (com.google.gson.JsonObject line : cloud.rows("OrderDetail")) {
                line.addProperty("OrderDetailStatus", 2);
                line.addProperty("TimesToSendKitchenInOrder", 1);
            }
            CloudSession.startApp(cloud);
            TabletSession.sql("INSERT INTO Kitchen (KitchenID, KitchenName, BranchID, KitchenType) VALUES ('k1', 'Kitchen', ?, 0)", cloud.getBranchId());
            TabletSession.sql("UPDATE InventoryItem SET KitchenID = 'k1', ListKitchenID = 'k1'");
            MobileTabMainActivity activity = MobileSession.startMainScreen();
            // set up once the options are in (a change of AllowSaveAndPrintOrderMobile drops a saved device way)
            KitchenSendTest.saveKitchenPrinter(kitchenPrinter.getPort());
            // a finger on T1's card opens the order, reloaded from the server, with its lines
            DrawnScreen.tap(card(activity));
            CloudSession.await(() -> { MobileSession.settle(); return remind(activity) != null && remind(activity).isEnabled() && remind(activity).getWidth() > 0; });
            DrawnScreen.draw(activity.getWindow().getDecorView(), "phone-order-remind-kitchen");
            DrawnScreen.tap(remind(activity));
            MobileSession.settle();
            DialogFragment rounds = (DialogFragment) MobileOrderEditFragment.instance.getChildFragmentManager().findFragmentByTag("ChooseTimeRemindKitchenBarDialog");
            View dialog = rounds.getDialog().getWindow().getDecorView();
            DrawnScreen.tap(dialog.findViewById(R.id.dialog_key_btnRemind)); // round 1 starts picked

            CloudSession.await(() -> { MobileSession.settle(); return !cloud.rows("RemindKitchen").isEmpty(); });
            com.google.gson.JsonObject kept = cloud.rows("RemindKitchen").get(0);
            assertEquals("o1|1|k1", kept.get("OrderID").getAsString() + "|" + kept.get("TimesToSendKitchen").getAsInt() + "|" + kept.get("ListKitchenID").getAsString());
            byte[] printed = KitchenSendTest.settled(kitchenPrinter, 0);
            DrawnScreen.drawPrint(printed, "phone-kitchen-reminder");
            assertTrue(printed.length > 0);
            CloudSession.await(() -> { MobileSession.settle(); return String.format(activity.getString(R.string.message_remind_kitchen_success), "1", "000001").equals(TabletSession.lastMessage()); });
        } finally {
            cloud.stop();
        }
    }

    /** T1's order moved to T3 by its card's Move table: after a sync the server's order row reads T3. */
    @Test
    @Config(application = FreshApplication.class)
    public void aMovedOrdersRowReadsItsNewTableAtTheServer() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            CloudSession.startApp(cloud);
            MobileTabMainActivity activity = MobileSession.startMainScreen();
            String orderId = MobileSession.takeOrder(activity, "T1");
            assertEquals(EnumSyncErrorType.Success.getValue(), CloudSession.syncAll());
            cardAction(activity, OrderButtonType.FORWARD_TABLE);
            View picker = screen(activity);
            DrawnScreen.draw(activity.getWindow().getDecorView(), "phone-move-table");
            DrawnScreen.tap(((RecyclerView) picker.findViewById(R.id.recyclerMapObject)).getChildAt(2)); // T3
            DrawnScreen.tap(picker.findViewById(R.id.btnOk));
            MobileSession.settle();
            String moved = TabletSession.value("SELECT TableName FROM [Order] WHERE OrderID = ?", orderId);
            assertTrue(moved, moved.contains("T3"));
            assertEquals(EnumSyncErrorType.Success.getValue(), CloudSession.syncAll());
            assertEquals(1, cloud.rows("Order").size());
            assertEquals(orderId + " " + moved, cloud.rows("Order").get(0).get("OrderID").getAsString() + " " + cloud.rows("Order").get(0).get("TableName").getAsString());
        } finally {
            cloud.stop();
        }
    }

    /** T1's order moved to T3 from its order page's table field, then Save: after a sync the server's order row reads T3. */
    @Test
    @Config(application = FreshApplication.class)
    public void anOrderMovedFromItsTableFieldReadsItsNewTableAtTheServer() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            CloudSession.order(cloud, "o1", "000001", "T1");
            CloudSession.startApp(cloud);
            MobileTabMainActivity activity = MobileSession.startMainScreen();
            DrawnScreen.tap(card(activity));
            MobileSession.settle();
            View edit = screen(activity);
            DrawnScreen.draw(activity.getWindow().getDecorView(), "phone-order-table-field"); // ends the pager's move
            DrawnScreen.tap(edit.findViewById(R.id.layoutSearch));
            MobileSession.settle();
            View picker = screen(activity);
            RecyclerView tables = picker.findViewById(R.id.recyclerMapObject);
            DrawnScreen.tap(tables.getChildAt(0)); // T1 let go
            DrawnScreen.tap(tables.getChildAt(2)); // T3
            DrawnScreen.tap(picker.findViewById(R.id.btnOk));
            MobileSession.settle();
            DrawnScreen.tap(edit.findViewById(R.id.ivSave));
            CloudSession.await(() -> { MobileSession.settle(); return "T3".equals(TabletSession.value("SELECT TableName FROM [Order] WHERE OrderID = 'o1'")); });
            assertEquals(EnumSyncErrorType.Success.getValue(), CloudSession.syncAll());
            assertEquals("T3", TabletSession.value("SELECT group_concat(DinningTableName) FROM DinningTableReference WHERE RefID = 'o1'"));
            assertEquals(1, cloud.rows("Order").size());
            assertEquals("o1 T3", cloud.rows("Order").get(0).get("OrderID").getAsString() + " " + cloud.rows("Order").get(0).get("TableName").getAsString());
        } finally {
            cloud.stop();
        }
    }

    /** T1's dishes went to the kitchen; Tra dao added from the card's order and saved: the card's Send prints it alone. */
    @Test
    @Config(application = FreshApplication.class)
    public void theCardsSendPrintsADishAddedToASentOrder() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            MobileTabMainActivity activity = traDaoAddedToASentOrder(cloud, kitchenPrinter, false);
            // the card's Send to kitchen prints the added dish alone, and its line reads sent
            assertTheCardsSendPrintsTraDao(activity, kitchenPrinter);
        } finally {
            cloud.stop();
        }
    }

    /**
     * Phones may save and print orders, the way "From this device's printers": the card's send key prints the dish added
     * and saved on the phone (its save not yet synced), and the phone's order keeps all its lines.
     */
    @Test
    @Config(application = FreshApplication.class)
    public void withPhonesAllowedToPrintTheCardsSendPrintsOnTheDevicesWay() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            MobileTabMainActivity activity = traDaoAddedToASentOrder(cloud, kitchenPrinter, true, "AllowSaveAndPrintOrderMobile");
            KitchenSendTest.saveKitchenPrinter(kitchenPrinter.getPort()); // the device's way, dropped after the login in a class run: set up again
            assertTheCardsSendPrintsTraDao(activity, kitchenPrinter);
            assertEquals("Ca phe den|Ca phe sua|Tra dao", TabletSession.value("SELECT group_concat(ItemName, '|') FROM (SELECT ItemName FROM OrderDetail WHERE OrderID = 'o1' ORDER BY ItemName)"));
            // the phone's sync runs; Ca phe den added and saved, its Save at the server: the card's send prints it alone
            SynchronizeController.isSynchronizing = false;
            assertEquals(EnumSyncErrorType.Success.getValue(), CloudSession.syncAll());
            addAndSave(activity, "Ca phe den", false, 4);
            assertEquals(EnumSyncErrorType.Success.getValue(), CloudSession.syncAll());
            int printed = kitchenPrinter.bytes().length;
            DrawnScreen.tap(find(activity.findViewById(R.id.viewpager), OrderButtonViewLayout.class).kitchenBarButton);
            CloudSession.await(() -> { MobileSession.settle(); return kitchenPrinter.bytes().length > printed; });
            KitchenSendTest.settled(kitchenPrinter, printed);
            assertTrue(ticket(activity), ticket(activity).contains("|Ca phe den 1") && !ticket(activity).contains("Tra dao") && !ticket(activity).contains("Ca phe sua"));
            // the phone's sync runs; Tra dao added and saved, the card's send before its Save is synced: it prints Tra dao alone
            CloudSession.await(() -> { MobileSession.settle(); return !SynchronizeController.isSynchronizing; });
            assertEquals(EnumSyncErrorType.Success.getValue(), CloudSession.syncAll());
            addAndSave(activity, "Tra dao", true, 5);
            int printedTwice = kitchenPrinter.bytes().length;
            DrawnScreen.tap(find(activity.findViewById(R.id.viewpager), OrderButtonViewLayout.class).kitchenBarButton);
            CloudSession.await(() -> { MobileSession.settle(); return kitchenPrinter.bytes().length > printedTwice; });
            KitchenSendTest.settled(kitchenPrinter, printedTwice);
            assertTrue(ticket(activity), ticket(activity).contains("|Tra dao 1") && !ticket(activity).contains("Ca phe"));
        } finally {
            cloud.stop();
        }
    }

    /** As above on the way "Through the cashier's PC", the PC's print hub at the server: the card's send key hands the added dish to it. */
    @Test
    @Config(application = FreshApplication.class)
    public void withPhonesAllowedToPrintTheCardsSendHandsTheDishToThePcOnItsWay() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            MobileTabMainActivity activity = traDaoAddedToASentOrder(cloud, kitchenPrinter, false, "AllowSaveAndPrintOrderMobile");
            traDaoHandedToThePc(cloud, activity, kitchenPrinter);
            // Ca phe den added and saved, its Save still in the sync queue: the card's send hands it to the hub, the phone keeps it
            addAndSave(activity, "Ca phe den", true, 4);
            DrawnScreen.tap(find(activity.findViewById(R.id.viewpager), OrderButtonViewLayout.class).kitchenBarButton);
            CloudSession.await(() -> { MobileSession.settle(); return cloud.rows("PrintRequest").size() > 1; });
            String added = cloud.rows("PrintRequest").get(1).toString();
            assertTrue(added, added.contains("Ca phe den") && !added.contains("Tra dao"));
            android.app.Dialog secondWait = ShadowDialog.getLatestDialog();
            CloudSession.await(() -> { MobileSession.settle(); return !secondWait.isShowing(); });
            assertEquals("2|2|2|2", TabletSession.value("SELECT group_concat(OrderDetailStatus, '|') FROM (SELECT OrderDetailStatus FROM OrderDetail WHERE OrderID = 'o1' ORDER BY SortOrder)"));
        } finally {
            cloud.stop();
        }
    }

    /**
     * As on the device's way above, Tra dao printed and the phone's sync run; then another device adds Banh mi to the
     * order at the server (its change the last), and on the phone Ca phe sua is added and saved: the card's send right
     * after prints the two alone, not the dishes printed before.
     */
    @Test
    @Config(application = FreshApplication.class)
    public void withPhonesAllowedToPrintTheCardsSendOnAnOrderAnotherDeviceChangedPrintsItsNewDishesOnTheDevicesWay() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            banhMiOnTheMenu(cloud);
            MobileTabMainActivity activity = traDaoAddedToASentOrder(cloud, kitchenPrinter, false, "AllowSaveAndPrintOrderMobile");
            KitchenSendTest.saveKitchenPrinter(kitchenPrinter.getPort());
            assertTheCardsSendPrintsTraDao(activity, kitchenPrinter);
            CloudSession.await(() -> { MobileSession.settle(); return !SynchronizeController.isSynchronizing; });
            assertEquals(EnumSyncErrorType.Success.getValue(), CloudSession.syncAll());
            anotherDeviceAddsBanhMi(cloud);
            addAndSave(activity, "Ca phe sua", true, 5);
            int printed = kitchenPrinter.bytes().length;
            DrawnScreen.tap(find(activity.findViewById(R.id.viewpager), OrderButtonViewLayout.class).kitchenBarButton);
            CloudSession.await(() -> { MobileSession.settle(); return kitchenPrinter.bytes().length > printed; });
            KitchenSendTest.settled(kitchenPrinter, printed);
            assertTrue(ticket(activity), ticket(activity).contains("|Banh mi 1") && ticket(activity).contains("|Ca phe sua 1")
                    && !ticket(activity).contains("Tra dao") && !ticket(activity).contains("Ca phe den"));
        } finally {
            cloud.stop();
        }
    }

    /**
     * As above on the way through the PC: the card's send right after the phone's Save, its rounds accepted, hands the
     * hub Banh mi and Ca phe sua; the phone keeps its five lines sent, and after its sync the server reads each sent.
     */
    @Test
    @Config(application = FreshApplication.class)
    public void withPhonesAllowedToPrintTheCardsSendOnAnOrderAnotherDeviceChangedHandsItsNewDishesToThePc() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            banhMiOnTheMenu(cloud);
            MobileTabMainActivity activity = traDaoAddedToASentOrder(cloud, kitchenPrinter, false, "AllowSaveAndPrintOrderMobile");
            traDaoHandedToThePc(cloud, activity, kitchenPrinter);
            CloudSession.await(() -> { MobileSession.settle(); return !SynchronizeController.isSynchronizing; });
            assertEquals(EnumSyncErrorType.Success.getValue(), CloudSession.syncAll());
            anotherDeviceAddsBanhMi(cloud);
            addAndSave(activity, "Ca phe sua", true, 5);
            DrawnScreen.tap(find(activity.findViewById(R.id.viewpager), OrderButtonViewLayout.class).kitchenBarButton);
            android.app.Dialog pleaseWait = ShadowDialog.getLatestDialog();
            // the two dishes stand in two rounds: the picker offers the last, and a finger accepts it
            CloudSession.await(() -> { MobileSession.settle(); return activity.getSupportFragmentManager().findFragmentByTag("ChooseTimeSendKitchenDialog") != null; });
            DrawnScreen.tap(((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ChooseTimeSendKitchenDialog")).getDialog().findViewById(R.id.dialog_key_btnAccept));
            CloudSession.await(() -> { MobileSession.settle(); return cloud.rows("PrintRequest").size() > 1 && !pleaseWait.isShowing(); });
            String handed = cloud.rows("PrintRequest").get(1).toString();
            assertTrue(handed, handed.contains("Banh mi") && handed.contains("Ca phe sua") && !handed.contains("Tra dao"));
            assertEquals("2|2|2|2|2", TabletSession.value("SELECT group_concat(OrderDetailStatus, '|') FROM OrderDetail WHERE OrderID = 'o1'"));
            SynchronizeController.isSynchronizing = false;
            assertEquals(EnumSyncErrorType.Success.getValue(), CloudSession.syncAll());
            for (com.google.gson.JsonObject line : cloud.rows("OrderDetail")) {
                assertEquals(line.toString(), 2, line.get("OrderDetailStatus").getAsInt());
            }
        } finally {
            cloud.stop();
        }
    }

    /**
     * T1's order at the server opened on the phone by a finger; while it is open another device adds Banh mi to it at
     * the server; Tra dao added and Save: the phone compares the lines it opened with the server's and shows the
     * conflict notice instead of saving over the other device's change.
     */
    @Test
    @Config(application = FreshApplication.class)
    public void aSaveOnAnOrderAnotherDeviceChangedWhileItWasOpenShowsTheConflict() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            banhMiOnTheMenu(cloud);
            CloudSession.order(cloud, "o1", "000001", "T1");
            CloudSession.startApp(cloud);
            MobileTabMainActivity activity = MobileSession.startMainScreen();
            DrawnScreen.tap(card(activity));
            MobileSession.settle();
            View edit = screen(activity);
            CloudSession.await(() -> { MobileSession.settle(); return edit.findViewById(R.id.tvAddInventory).isShown(); });
            anotherDeviceAddsBanhMi(cloud);
            DrawnScreen.draw(activity.getWindow().getDecorView(), "phone-open-order");
            DrawnScreen.tap(edit.findViewById(R.id.tvAddInventory));
            MobileSession.settle();
            View menuPage = MobileOrderEditFragment.instance.getInventoryFragment().getView();
            DrawnScreen.draw(activity.getWindow().getDecorView(), "phone-open-order-menu");
            RecyclerView menu = menuPage.findViewById(R.id.recycler);
            for (int i = 0; i < menu.getChildCount(); i++) {
                if ("Tra dao".contentEquals(((TextView) menu.getChildAt(i).findViewById(R.id.tvInventoryName)).getText())) {
                    DrawnScreen.tap(menu.getChildAt(i).findViewById(R.id.layoutMain));
                }
            }
            MobileSession.settle();
            DrawnScreen.tap(menuPage.findViewById(R.id.btnOk));
            MobileSession.settle();
            DrawnScreen.draw(activity.getWindow().getDecorView(), "phone-open-order-added");
            DrawnScreen.tap(edit.findViewById(R.id.ivSave));
            AddOrderFragmentMobile page = MobileOrderEditFragment.instance.findFragment(AddOrderFragmentMobile.class);
            CloudSession.await(() -> { MobileSession.settle(); return !page.isAdded() || page.getChildFragmentManager().findFragmentByTag("MobileConcurrencyDialog") != null; });
            assertTrue("saved over the other device's change", page.isAdded() && page.getChildFragmentManager().findFragmentByTag("MobileConcurrencyDialog") != null);
            DrawnScreen.draw(activity.getWindow().getDecorView(), "phone-order-conflict");
        } finally {
            cloud.stop();
        }
    }

    /** Banh mi, a dish the back office puts on the menu at the server. */
    private static void banhMiOnTheMenu(CloudStandIn cloud) {
        com.google.gson.JsonObject item = cloud.rows("InventoryItem").get(0).deepCopy();
        item.addProperty("InventoryItemID", "banh-mi");
        item.addProperty("InventoryItemCode", "BM01");
        item.addProperty("InventoryItemName", "Banh mi");
        cloud.put("InventoryItem", "InventoryItemID", item);
    }

    /** Another device adds Banh mi x1, unsent, to T1's order at the server: the order's last change is that device's. */
    private static void anotherDeviceAddsBanhMi(CloudStandIn cloud) {
        com.google.gson.JsonObject order = cloud.rows("Order").get(0);
        order.addProperty("DeviceID", "tablet-2");
        cloud.put("Order", "OrderID", order);
        com.google.gson.JsonObject line = cloud.rows("OrderDetail").get(0).deepCopy();
        line.addProperty("OrderDetailID", "o1-bm");
        line.addProperty("ItemID", "banh-mi");
        line.addProperty("ItemName", "Banh mi");
        line.addProperty("Quantity", 1);
        line.addProperty("OrderDetailStatus", 1);
        line.addProperty("PrintStatus", false);
        line.addProperty("TimesToSendKitchenInOrder", 0);
        line.addProperty("SortOrder", 9);
        cloud.put("OrderDetail", "OrderDetailID", line);
    }

    /** The way through the PC, its print hub at the server; the card's send hands the hub Tra dao alone, "Please wait" closes and the lines read sent. */
    private static void traDaoHandedToThePc(CloudStandIn cloud, MobileTabMainActivity activity, NetworkPrinterListener kitchenPrinter) throws Exception {
        assertEquals(EnumSyncErrorType.Success.getValue(), CloudSession.syncAll());
        KitchenSendTest.saveKitchenPrinter(kitchenPrinter.getPort());
        CachedPreferences preferences = CachedPreferences.getInstance();
        com.google.gson.JsonObject way = com.google.gson.JsonParser.parseString(preferences.getString("KEY_PRINT_ORDER_DATA_SETTING", "")).getAsJsonObject();
        way.addProperty("PrintOrderType", "PRINT_ORDER_VIA_PC");
        way.addProperty("PrinterHubIPPC", "127.0.0.1");
        way.addProperty("PrinterHubPortPC", cloud.address().split(":")[1]);
        way.addProperty("KitchenAreaIDPrintPC", "k1");
        preferences.putString("KEY_PRINT_ORDER_DATA_SETTING", way.toString());
        DrawnScreen.tap(find(activity.findViewById(R.id.viewpager), OrderButtonViewLayout.class).kitchenBarButton);
        CloudSession.await(() -> { MobileSession.settle(); return !cloud.rows("PrintRequest").isEmpty(); });
        String handed = cloud.rows("PrintRequest").get(0).toString();
        assertTrue(handed, handed.contains("Tra dao") && !handed.contains("Ca phe"));
        assertEquals(0, kitchenPrinter.bytes().length);
        android.app.Dialog pleaseWait = ShadowDialog.getLatestDialog();
        CloudSession.await(() -> { MobileSession.settle(); return !pleaseWait.isShowing(); });
        assertEquals("2|2|2", TabletSession.value("SELECT group_concat(OrderDetailStatus, '|') FROM (SELECT OrderDetailStatus FROM OrderDetail WHERE OrderID = 'o1' ORDER BY SortOrder)"));
    }

    /**
     * T1's order at the server (Ca phe den x1, Ca phe sua x2, both sent and printed), the options given on; on the phone,
     * a finger on its card opens it, Tra dao added and saved: nothing printed (with syncBusy, a sync under way keeps the
     * save waiting in the sync queue). The card's send key is then on screen.
     */
    private static MobileTabMainActivity traDaoAddedToASentOrder(CloudStandIn cloud, NetworkPrinterListener kitchenPrinter, boolean syncBusy, String... options) throws Exception {
        CloudSession.option(cloud, "IsAllowMutilServeDishNew");
        for (String option : options) {
            CloudSession.option(cloud, option);
        }
        CloudSession.order(cloud, "o1", "000001", "T1");
        for (com.google.gson.JsonObject line : cloud.rows("OrderDetail")) {
            line.addProperty("OrderDetailStatus", 2);
            line.addProperty("TimesToSendKitchenInOrder", 1);
            line.addProperty("PrintStatus", true);
        }
        CloudSession.startApp(cloud);
        TabletSession.sql("INSERT INTO Kitchen (KitchenID, KitchenName, BranchID, KitchenType) VALUES ('k1', 'Kitchen', ?, 0)", cloud.getBranchId());
        TabletSession.sql("UPDATE InventoryItem SET KitchenID = 'k1', ListKitchenID = 'k1'");
        KitchenSendTest.saveKitchenPrinter(kitchenPrinter.getPort());
        MobileTabMainActivity activity = MobileSession.startMainScreen();
        addAndSave(activity, "Tra dao", syncBusy, 3);
        assertEquals("2|2|1", TabletSession.value("SELECT group_concat(OrderDetailStatus, '|') FROM (SELECT OrderDetailStatus FROM OrderDetail WHERE OrderID = 'o1' ORDER BY SortOrder)"));
        assertEquals(0, kitchenPrinter.bytes().length);
        return activity;
    }

    /** A finger on the card opens the order; Add dishes, the dish, Done, Save: the phone's order holds the lines, the card's send key is on screen. */
    private static void addAndSave(MobileTabMainActivity activity, String dish, boolean syncBusy, int lines) throws Exception {
        DrawnScreen.tap(card(activity));
        MobileSession.settle();
        View edit = screen(activity);
        // with phones saving orders the page reads the order from the server first
        CloudSession.await(() -> { MobileSession.settle(); return edit.findViewById(R.id.tvAddInventory).isShown(); });
        DrawnScreen.draw(activity.getWindow().getDecorView(), "phone-sent-order"); // ends the pager's move
        DrawnScreen.tap(edit.findViewById(R.id.tvAddInventory));
        MobileSession.settle();
        View menuPage = MobileOrderEditFragment.instance.getInventoryFragment().getView();
        DrawnScreen.draw(activity.getWindow().getDecorView(), "phone-sent-order-menu");
        RecyclerView menu = menuPage.findViewById(R.id.recycler);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (dish.contentEquals(((TextView) menu.getChildAt(i).findViewById(R.id.tvInventoryName)).getText())) {
                DrawnScreen.tap(menu.getChildAt(i).findViewById(R.id.layoutMain));
            }
        }
        MobileSession.settle();
        DrawnScreen.tap(menuPage.findViewById(R.id.btnOk));
        MobileSession.settle();
        DrawnScreen.draw(activity.getWindow().getDecorView(), "phone-sent-order-added");
        SynchronizeController.isSynchronizing |= syncBusy;
        DrawnScreen.tap(edit.findViewById(R.id.ivSave));
        CloudSession.await(() -> { MobileSession.settle(); return String.valueOf(lines).equals(TabletSession.value("SELECT COUNT(*) FROM OrderDetail WHERE OrderID = 'o1'")); });
        CloudSession.await(() -> { MobileSession.settle(); return find(activity.findViewById(R.id.viewpager), OrderButtonViewLayout.class) != null; });
        DrawnScreen.draw(activity.getWindow().getDecorView(), "phone-card-send-kitchen");
    }

    /** A finger on the card's Send to kitchen: the ticket reads Tra dao alone, and all three lines read sent. */
    private static void assertTheCardsSendPrintsTraDao(MobileTabMainActivity activity, NetworkPrinterListener kitchenPrinter) throws Exception {
        DrawnScreen.tap(find(activity.findViewById(R.id.viewpager), OrderButtonViewLayout.class).kitchenBarButton);
        CloudSession.await(() -> { MobileSession.settle(); return kitchenPrinter.bytes().length > 0; });
        byte[] printed = KitchenSendTest.settled(kitchenPrinter, 0);
        DrawnScreen.drawPrint(printed, "phone-card-kitchen-ticket");
        assertTrue(ticket(activity), ticket(activity).contains("|Tra dao 1") && !ticket(activity).contains("Ca phe"));
        assertEquals("2|2|2", TabletSession.value("SELECT group_concat(OrderDetailStatus, '|') FROM OrderDetail WHERE OrderID = 'o1'"));
    }

    /** The lines of the kitchen ticket last shown. */
    private static String ticket(MobileTabMainActivity activity) {
        return KitchenSendAgainTest.lines(activity.getSupportFragmentManager().findFragmentByTag("PrintOrderParentFragment").getView().findViewById(R.id.lnRoot));
    }

    static View screen(MobileTabMainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.realcontentother).getView();
    }

    /** The root of the first order card shown on the main screen, where a finger opens the order. */
    static View card(MobileTabMainActivity activity) {
        View card = find(activity.findViewById(R.id.viewpager), OrderButtonViewLayout.class);
        while (card.getId() != R.id.viewRoot) {
            card = (View) card.getParent();
        }
        return card;
    }

    /** A finger on the action's entry in the first card's Menu. */
    static void cardAction(MobileTabMainActivity activity, OrderButtonType action) throws Exception {
        OrderButtonViewLayout buttons = find(activity.findViewById(R.id.viewpager), OrderButtonViewLayout.class);
        ViewGroup row = buttons.findViewById(R.id.lnRootButtonBox);
        DrawnScreen.tap(row.getChildAt(row.getChildCount() - 1));
        MobileSession.settle();
        View entry = withText(TableDialog.topWindow(), action.getName());
        DrawnScreen.draw(entry.getRootView(), "phone-card-menu");
        DrawnScreen.touch(entry);
        MobileSession.settle();
    }

    /** The shown text view of the text. */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Remind kitchen in the bar of the order page that the activity's order screen shows in its pager. */
    private static View remind(MobileTabMainActivity activity) {
        MobileOrderEditFragment order = MobileOrderEditFragment.instance;
        if (order == null || order.getActivity() != activity || order.getViewPager().getAdapter() == null) {
            return null;
        }
        View page = ((base.MapPagerAdapter) order.getViewPager().getAdapter()).getItem(1).getView();
        return page == null ? null : page.findViewById(R.id.ivRemindKitchen);
    }

    @Test
    @Config(application = FreshApplication.class)
    public void phoneStartKeepsTheBranchDeliveryOrderLink() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            CloudSession.startApp(cloud);
            MobileSession.startMainScreen();
            CloudSession.await(() -> { MobileSession.settle(); return CachedPreferences.getInstance().getStringOrNull("Cache_DeliveryOrderShortLink") != null; });
            assertEquals("http://" + cloud.address() + "/Delivery/" + cloud.getBranchId(),
                    CachedPreferences.getInstance().getStringOrNull("Cache_DeliveryOrderShortLink"));
        } finally {
            cloud.stop();
        }
    }

    @Test
    @Config(application = FreshApplication.class)
    public void aTableThatAnotherDeviceHoldsAtTheServerIsRefusedAndAFreeOneTakesTheOrder() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            // the restaurant has its server check the tables (the back office's option)
            CloudSession.option(cloud, "ValidateDuplicateTableOnCUKCUKServer");
            CloudSession.startApp(cloud);
            MobileTabMainActivity activity = MobileSession.startMainScreen();
            DrawnScreen.tap(activity.findViewById(R.id.btn_add_order));
            MobileSession.settle();
            View edit = activity.getSupportFragmentManager().findFragmentById(R.id.realcontentother).getView();
            DrawnScreen.tap(((RecyclerView) edit.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.layoutMain));
            MobileSession.settle();
            DrawnScreen.tap(edit.findViewById(R.id.btnOk));
            MobileSession.settle();
            DrawnScreen.draw(activity.getWindow().getDecorView(), "phone-order-to-save"); // ends the pager's move
            DrawnScreen.tap(edit.findViewById(R.id.ivSave));
            MobileSession.settle();
            View picker = activity.getSupportFragmentManager().findFragmentById(R.id.realcontentother).getView();
            RecyclerView tables = picker.findViewById(R.id.recyclerMapObject);
            DrawnScreen.tap(tables.getChildAt(0)); // T1
            MobileSession.settle();
            // while T1 is picked, another device opens an order at T1 through the server
            CloudSession.order(cloud, "o9", "000009", "T1");
            DrawnScreen.tap(picker.findViewById(R.id.btnOk));
            String taken = String.format(activity.getString(R.string.create_order_msg_table_is_used), "T1");
            CloudSession.await(() -> { MobileSession.settle(); return taken.equals(TabletSession.lastMessage()); });
            assertNull(TabletSession.value("SELECT OrderID FROM [Order]"));

            // a free table: the table row opens the picker, T1 let go, T2 picked, then Save
            DrawnScreen.tap(edit.findViewById(R.id.layoutSearch));
            MobileSession.settle();
            picker = activity.getSupportFragmentManager().findFragmentById(R.id.realcontentother).getView();
            tables = picker.findViewById(R.id.recyclerMapObject);
            DrawnScreen.tap(tables.getChildAt(0));
            DrawnScreen.tap(tables.getChildAt(1));
            DrawnScreen.tap(picker.findViewById(R.id.btnOk));
            MobileSession.settle();
            DrawnScreen.tap(edit.findViewById(R.id.ivSave));
            CloudSession.await(() -> { MobileSession.settle(); return TabletSession.value("SELECT OrderID FROM [Order]") != null; });
            String orderId = TabletSession.value("SELECT OrderID FROM [Order]");
            assertEquals("T2", TabletSession.value("SELECT GROUP_CONCAT(DinningTableName) FROM DinningTableReference WHERE RefID = ?", orderId));
            assertEquals("1", TabletSession.value("SELECT COUNT(*) FROM OrderDetail WHERE OrderID = ?", orderId));
        } finally {
            cloud.stop();
        }
    }

    /** The pages show no banner while the server answers; once it stops, a worded one of its own height. */
    @Test
    @Config(application = FreshApplication.class)
    public void theNoConnectionBannerShowsOnlyWhenTheServerIsStopped() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        org.robolectric.android.controller.ServiceController<CheckStateNetworkSvc> check = null;
        try {
            CloudSession.startApp(cloud);
            MobileTabMainActivity activity = MobileSession.startMainScreen();
            // the network check that the main screen starts, run as the system runs it; a network change makes it ping
            check = Robolectric.buildService(CheckStateNetworkSvc.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
            CachedPreferences.getInstance().putBoolean("KEY_NO_CONNECTION_VIEW_ENABLE", false);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            CloudSession.await(() -> { MobileSession.settle(); return CachedPreferences.getInstance().getBooleanOrFalse("KEY_NO_CONNECTION_VIEW_ENABLE"); });
            assertFalse(activity.findViewById(R.id.lnNoConnectionView).isShown());
            TabHost tabHost = activity.findViewById(android.R.id.tabhost);
            DrawnScreen.tap(tabHost.getTabWidget().getChildTabViewAt(4));
            MobileSession.settle();
            View utilities = activity.getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag()).getView();
            View banner = utilities.findViewById(R.id.lnNoConnectionView);
            assertFalse(banner.isShown());
            assertTrue(utilities.findViewById(R.id.lvData).getHeight() > utilities.getHeight() * 3 / 4);

            cloud.stop();
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            CloudSession.await(() -> { MobileSession.settle(); return banner.isShown(); });
            DrawnScreen.draw(activity.getWindow().getDecorView(), "phone-no-connection");
            assertEquals(activity.getString(R.string.state_internet_label_reconnect_offline) + " / Lost the connection to the server",
                    ((TextView) banner.findViewById(R.id.tvConnectOffline)).getText() + " / " + ((TextView) banner.findViewById(R.id.tvNoConnectDescription)).getText());
            DrawnScreen.assertOnScreen(banner);
            assertTrue(banner.getHeight() < activity.getWindow().getDecorView().getHeight() / 5);
        } finally {
            if (check != null) {
                check.destroy();
            }
            cloud.stop();
        }
    }

    /** A restaurant that orders online only: the phone's order tab pages its take-away and delivery orders. */
    @Test
    public void anOnlineOnlyPhoneListsItsTakeAwayOrdersAndSaysWhenNoDeliveryWaits() throws Exception {
        try {
            MobileSession.login();
            TabletSession.sql("INSERT INTO FeatureApply (FeatureApplyID, FeatureCode, Language) VALUES ('f1', 'OnlyOrderOnline', 'vi-VN')");
            for (String[] order : new String[][]{{"o1", "000001", "50000"}, {"o2", "000002", "70000"}}) {
                TabletSession.sql("INSERT INTO [Order] (OrderID, OrderNo, OrderType, OrderStatus, BranchID, EmployeeID, TotalAmount) VALUES (?, ?, 2, 1, ?, ?, ?)",
                        order[0], order[1], MobileSession.BRANCH_ID, MobileSession.USER_ID, order[2]);
            }
            MobileTabMainActivity activity = MobileSession.startMainScreen();
            MobileSession.settle();

            // the take-away page: each order's card with its total beside its label and its keys
            ViewPager pages = activity.findViewById(R.id.viewPager);
            RecyclerView takeAway = ((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView().findViewById(R.id.recyclerView);
            DrawnScreen.draw(activity.getWindow().getDecorView(), "phone-online-take-away");
            View card = takeAway.getChildAt(1);
            assertTrue(DrawnScreen.lines(card).contains(activity.getString(R.string.list_bill_label_total_amount) + " 70,000"));
            DrawnScreen.assertOnScreen(card.findViewById(R.id.item_table_layoutCancelOrder));

            // no delivery waits: its page says so in its place
            DrawnScreen.tap(((TabLayout) ((View) pages.getParent()).findViewById(R.id.tabLayout)).getTabAt(1).view);
            MobileSession.settle();
            TextView empty = ((FragmentPagerAdapter) pages.getAdapter()).getItem(1).getView().findViewById(R.id.tvEmpty);
            DrawnScreen.draw(activity.getWindow().getDecorView(), "phone-online-delivery-empty");
            DrawnScreen.assertOnScreen(empty);
            assertEquals("No orders: " + activity.getString(R.string.common_delivery), empty.getText().toString());

            // the filter in the title bar; a finger on Add order opens a new order
            DrawnScreen.assertOnScreen(activity.findViewById(R.id.ivFilter));
            DrawnScreen.tap(activity.findViewById(R.id.btn_add_order));
            MobileSession.settle();
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.realcontentother) instanceof MobileOrderEditFragment);
        } finally {
            // the feature does not reach the next test (nor what this screen still checks after it)
            TabletSession.sql("DELETE FROM FeatureApply");
            PermissionManager.getInstance().reset();
        }
    }

    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collectTabNames(View view, List<String> names) {
        if (view.getId() == R.id.tvTabName) {
            names.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTabNames(((ViewGroup) view).getChildAt(i), names);
            }
        }
    }
}
