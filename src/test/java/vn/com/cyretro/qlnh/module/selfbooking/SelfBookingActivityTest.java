/*
 * Tests self-orders kept on a local cloud server: the tablet's SelfBookingActivity, the phone's
 * list and detail screens, the phone's utilities count, and a rotation. selfOrder puts an
 * unconfirmed OrderOnline row with two lines, quantities 1 and 2, built from the server's first
 * two inventory items. Accepting a self-order must confirm it on the server, make a local order
 * with its lines, and send and print them through the kitchen printer set by
 * GrabOrderActivityTest.kitchen. After the last self-order is taken, the list and detail must show
 * "No data" with Retry. Each test stops the server in finally.
 */
package vn.com.cyretro.qlnh.module.selfbooking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Date;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.mobile.RealTabHost;
import vn.com.cyretro.qlnh.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnh.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnh.mobile.controller.grab.GrabOrderActivityTest;
import vn.com.cyretro.qlnh.module.selfbooking.phone.SelfBookingDetailMobileActivity;
import vn.com.cyretro.qlnh.module.selfbooking.phone.SelfBookingListMobileActivity;
import vn.com.cyretro.qlnh.object.OrderOnline;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * A guest's self-order at a table, kept on the restaurant's server: the tablet lists it with its
 * lines, and confirming the one tapped in the list confirms it on the server and makes an order
 * with those lines; once its ticket prints, the next is picked in the list by a finger.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
public class SelfBookingActivityTest {

    /** A guest's self-order at the table of one of the first dish and two of the second. */
    static void selfOrder(CloudStandIn cloud, String id, String table) {
        // Builds the OrderOnline row field by field as the server stores it, then puts it keyed by
        // OrderOnlineID.
        JsonObject selfOrder = new JsonObject();
        selfOrder.addProperty("OrderOnlineID", id);
        selfOrder.addProperty("OrderOnlineCode", "S-" + id);
        selfOrder.addProperty("BranchID", cloud.getBranchId());
        selfOrder.addProperty("TableName", table);
        // The date goes through the app's default Gson, so it is in the same text format the app
        // reads back.
        selfOrder.addProperty("CreatedDate", GsonHelper.getDefaultGson().toJsonTree(new Date()).getAsString());
        // ConfirmStatus 0 marks the self-order as waiting; the utilities count test sets 1 on one
        // of them to drop it from the count.
        selfOrder.addProperty("ConfirmStatus", 0);
        selfOrder.addProperty("OrderOnlineType", 3);
        cloud.put("OrderOnline", "OrderOnlineID", selfOrder);
        // Two lines per self-order, ids id-0 and id-1, from the first two InventoryItem rows with
        // quantities 1 and 2. That gives 3 units, and with the prices shown, 20,000 and 2 × 25,000
        // = 50,000.
        for (int i = 0; i < 2; i++) {
            JsonObject item = cloud.rows("InventoryItem").get(i);
            JsonObject line = new JsonObject();
            line.addProperty("OrderOnlineDetailID", id + "-" + i);
            line.addProperty("OrderOnlineID", id);
            line.addProperty("ItemID", item.get("InventoryItemID").getAsString());
            line.addProperty("ItemName", item.get("InventoryItemName").getAsString());
            line.addProperty("ItemType", 1);
            line.addProperty("Quantity", i + 1);
            line.addProperty("Price", item.get("Price").getAsDouble());
            cloud.put("OrderOnlineDetail", "OrderOnlineDetailID", line);
        }
    }

    @Test
    public void aSelfOrderPickedFromTheListAndConfirmedBecomesAnOrderWithItsItems() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            // Three self-orders at T2, T3 and T4, ids s1, s2 and s3; each table number is one more
            // than its id's number.
            selfOrder(cloud, "s1", "T2");
            selfOrder(cloud, "s2", "T3");
            selfOrder(cloud, "s3", "T4");
            CloudSession.startApp(cloud);
            // Sets up the kitchen printer on the listener so that an accepted order's ticket
            // reaches it.
            GrabOrderActivityTest.kitchen(cloud, kitchenPrinter);
            TabletSession.startMain();
            SelfBookingActivity screen = Robolectric.buildActivity(SelfBookingActivity.class).setup().visible().get();
            TabletSession.idle();
            // the second row, tapped, is the self-order shown and confirmed
            RecyclerView list = screen.findViewById(R.id.rvData);
            // findViewHolderForAdapterPosition needs the list laid out, which the idle above
            // ensures.
            View row = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.parentView);
            String table = ((TextView) row.findViewById(R.id.tvTableName)).getText().toString();
            // The id is derived from the row's table: for "T3", substring(1) is "3", and 3 − 1 = 2
            // gives "s2".
            String id = "s" + (Integer.parseInt(table.substring(1)) - 1);
            DrawnScreen.draw(screen.getWindow().getDecorView(), "self-order-list");
            DrawnScreen.tap(row);
            TabletSession.idle();
            // the detail reads each value beside its label
            DrawnScreen.draw(screen.getWindow().getDecorView(), "self-order-detail");
            assertTrue(DrawnScreen.lines(screen.findViewById(R.id.frmRightContent)).contains("Table " + table));
            // its lines read in a row under their titles, each with its Delete key (taller, read first)
            assertTrue(DrawnScreen.lines(screen.findViewById(R.id.frmRightContent)).containsAll(Arrays.asList(
                    "Item name Quantity Unit price Amount", "Delete Ca phe den 1 20,000 20,000", "Delete Ca phe sua 2 25,000 50,000")));
            TabletSession.click(screen.findViewById(R.id.btnAccept));
            // The order is made asynchronously, so the test polls the local Order table for one
            // tied to that OrderOnlineID.
            CloudSession.await(() -> TabletSession.value("SELECT OrderID FROM [Order] WHERE OrderOnlineID = ?", id) != null);

            // Only the accepted self-order may read ConfirmStatus 1 on the server; the other two
            // must still read 0.
            for (JsonObject order : cloud.rows("OrderOnline")) {
                boolean confirmed = order.get("OrderOnlineID").getAsString().equals(id);
                assertEquals(confirmed ? 1 : 0, order.get("ConfirmStatus").getAsInt());
            }
            // Only the accepted self-order's lines, those whose id starts with id + "-", must
            // carry OrderStatus 1.
            for (JsonObject line : cloud.rows("OrderOnlineDetail")) {
                if (line.get("OrderOnlineDetailID").getAsString().startsWith(id + "-")) {
                    assertEquals(1, line.get("OrderStatus").getAsInt());
                }
            }
            String orderId = TabletSession.value("SELECT OrderID FROM [Order] WHERE OrderOnlineID = ?", id);
            assertEquals(table, TabletSession.value("SELECT TableName FROM [Order] WHERE OrderID = ?", orderId));
            // SUM(Quantity) 3 = 1 + 2 from its two lines.
            assertEquals(3, Double.parseDouble(TabletSession.value("SELECT SUM(Quantity) FROM OrderDetail WHERE OrderID = ?", orderId)), 0);
            // kept on this tablet, the order is sent from its lines
            GrabOrderActivityTest.assertSentAndPrinted(screen, kitchenPrinter);

            // with the ticket printed, the list read again holds the other two, and the second,
            // picked by a finger, is the one shown
            CloudSession.await(() -> { MobileSession.settle(); return list.getAdapter().getItemCount() == 2; });
            TabletSession.idle();
            DrawnScreen.draw(screen.getWindow().getDecorView(), "self-order-list-after-accept");
            DrawnScreen.assertOnScreen(list);
            // Position 1 is the second of the two self-orders left.
            View next = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.parentView);
            DrawnScreen.touch(next);
            TabletSession.idle();
            // The detail's table name must equal the touched row's, so the touch chose what the
            // detail shows.
            assertEquals(((TextView) next.findViewById(R.id.tvTableName)).getText().toString(),
                    ((TextView) screen.findViewById(R.id.frmRightContent).findViewById(R.id.tvTableName)).getText().toString());
            // a finger on its first line's Delete takes that line off the self-order shown
            View detail = screen.findViewById(R.id.frmRightContent);
            // Touches the Delete key on the first line of the detail's line list.
            DrawnScreen.touch(((RecyclerView) detail.findViewById(R.id.rvData)).getChildAt(0).findViewById(R.id.btnDelete));
            TabletSession.idle();
            // Only the 2 × 25,000 line remains, so the total drops to 50,000.
            assertTrue(DrawnScreen.lines(detail).containsAll(Arrays.asList("Delete Ca phe sua 2 25,000 50,000", "Total amount 50,000")));
        } finally {
            cloud.stop();
        }
    }

    /**
     * The last self-order accepted by a finger: "No data" covers the list and the detail, and a
     * finger where its Accept was adds nothing to the order made.
     */
    @Test
    public void theLastSelfOrderTakenLeavesNoDataOverItsAccept() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            selfOrder(cloud, "s1", "T2");
            CloudSession.startApp(cloud);
            TabletSession.startMain();
            SelfBookingActivity screen = Robolectric.buildActivity(SelfBookingActivity.class).setup().visible().get();
            TabletSession.idle();
            // The Accept view is kept so it can be touched again at the same place once "No data"
            // covers it.
            View accept = screen.findViewById(R.id.btnAccept);
            // No row is tapped first; Accept acts on the self-order the screen shows after
            // loading.
            DrawnScreen.touch(accept);
            CloudSession.await(() -> TabletSession.value("SELECT OrderID FROM [Order] WHERE OrderOnlineID = 's1'") != null);
            RecyclerView list = screen.findViewById(R.id.rvData);
            // Waits until the reread list is empty.
            CloudSession.await(() -> { MobileSession.settle(); return list.getAdapter().getItemCount() == 0; });
            TabletSession.idle();
            DrawnScreen.draw(screen.getWindow().getDecorView(), "self-order-none-left");
            assertEquals(Arrays.asList("No data", "Retry"), DrawnScreen.lines(screen.findViewById(R.id.layoutEmpty)));
            // The second touch lands where Accept was, now under the empty layout.
            DrawnScreen.touch(accept);
            TabletSession.idle();
            MobileSession.settle();
            // Two OrderDetail rows are the accepted self-order's two lines, so the second touch
            // added nothing.
            assertEquals("2", TabletSession.value("SELECT COUNT(*) FROM OrderDetail"));
        } finally {
            cloud.stop();
        }
    }

    @Test
    @Config(qualifiers = MobileSession.PHONE)
    public void thePhoneOpensTheSelfOrderTappedInItsListAndConfirmsIt() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            selfOrder(cloud, "s1", "T2");
            selfOrder(cloud, "s2", "T3");
            CloudSession.startApp(cloud);
            GrabOrderActivityTest.kitchen(cloud, kitchenPrinter);
            // the list is opened over the main screen, which keeps the menu and prints
            MobileSession.startMainScreen();
            SelfBookingListMobileActivity screen = Robolectric.buildActivity(SelfBookingListMobileActivity.class).setup().visible().get();
            RecyclerView list = screen.findViewById(R.id.rvData);
            // The phone list loads asynchronously, so the test waits until a second row has a view
            // holder.
            CloudSession.await(() -> { MobileSession.settle(); return list.findViewHolderForAdapterPosition(1) != null; });
            View row = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.parentView);
            String table = ((TextView) row.findViewById(R.id.tvTableName)).getText().toString();
            DrawnScreen.draw(screen.getWindow().getDecorView(), "self-order-list-phone");
            DrawnScreen.tap(row);

            // The tap starts SelfBookingDetailMobileActivity with the self-order as JSON under
            // ORDER_ONLINE_DATA.
            Intent detail = shadowOf(screen).getNextStartedActivity();
            assertEquals(SelfBookingDetailMobileActivity.class.getName(), detail.getComponent().getClassName());
            OrderOnline opened = GsonHelper.getDefaultGson().fromJson(detail.getStringExtra("ORDER_ONLINE_DATA"), OrderOnline.class);
            // The ids follow the tables, so T3 must open s2 and any other table s1.
            assertEquals(table.equals("T3") ? "s2" : "s1", opened.getOrderOnlineID());
            assertEquals(table, opened.getTableName());

            // accepted once its two lines show, the order made is kept on this phone and sent from
            // its lines
            SelfBookingDetailMobileActivity detailScreen = Robolectric.buildActivity(SelfBookingDetailMobileActivity.class, detail).setup().visible().get();
            RecyclerView lines = detailScreen.findViewById(R.id.rvData);
            // Waits until the detail has an adapter holding both lines before reading them.
            CloudSession.await(() -> { MobileSession.settle(); return lines.getAdapter() != null && lines.getAdapter().getItemCount() == 2; });
            MobileSession.settle();
            assertTrue(DrawnScreen.lines(detailScreen.findViewById(R.id.layoutContent)).contains("Table " + table));
            assertTrue(DrawnScreen.lines(detailScreen.findViewById(R.id.layoutContent)).containsAll(Arrays.asList(
                    "Item name Qty Unit price Amount", "Delete Ca phe den 1 20,000 20,000", "Delete Ca phe sua 2 25,000 50,000")));
            // Accept on the detail makes the local order, which the test then finds by the opened
            // self-order's id.
            DrawnScreen.tap(detailScreen.findViewById(R.id.btnAccept));
            CloudSession.await(() -> { MobileSession.settle(); return TabletSession.value("SELECT OrderID FROM [Order] WHERE OrderOnlineID = ?", opened.getOrderOnlineID()) != null; });
            MobileSession.settle();
            GrabOrderActivityTest.assertSentAndPrinted(detailScreen, kitchenPrinter);
            // the next sync takes its lines to the server as sent, and leaves them sent here
            CloudSession.await(() -> { MobileSession.settle(); return cloud.rows("OrderDetail").size() == 2; });
            MobileSession.settle();
            for (JsonObject line : cloud.rows("OrderDetail")) {
                // Every synced line must read status 2 on the server, and the local query below
                // must find no line with any other status.
                assertEquals(2, line.get("OrderDetailStatus").getAsInt());
            }
            assertEquals("0", TabletSession.value("SELECT COUNT(*) FROM OrderDetail WHERE OrderDetailStatus <> 2"));
        } finally {
            cloud.stop();
        }
    }

    /**
     * The phone's list shows no Retry over its rows; once its last self-order is taken and the list
     * is back on screen, "No data" and Retry cover it.
     */
    @Test
    @Config(qualifiers = MobileSession.PHONE)
    public void thePhonesListShowsNoDataOnceTheLastSelfOrderIsTaken() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            selfOrder(cloud, "s1", "T2");
            CloudSession.startApp(cloud);
            MobileSession.startMainScreen();
            // The controller is kept so the list can be paused and resumed around the detail
            // screen.
            ActivityController<SelfBookingListMobileActivity> opened = Robolectric.buildActivity(SelfBookingListMobileActivity.class).setup().visible();
            SelfBookingListMobileActivity screen = opened.get();
            RecyclerView list = screen.findViewById(R.id.rvData);
            CloudSession.await(() -> { MobileSession.settle(); return list.findViewHolderForAdapterPosition(0) != null; });
            // While rows are listed, Retry must not be shown.
            assertFalse(screen.findViewById(R.id.btnRetry).isShown());
            DrawnScreen.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.parentView));
            // Pausing the list while the detail is in front follows the lifecycle of a real screen
            // change.
            opened.pause();
            SelfBookingDetailMobileActivity detail = Robolectric.buildActivity(SelfBookingDetailMobileActivity.class,
                    shadowOf(screen).getNextStartedActivity()).setup().visible().get();
            RecyclerView lines = detail.findViewById(R.id.rvData);
            CloudSession.await(() -> { MobileSession.settle(); return lines.getAdapter() != null && lines.getAdapter().getItemCount() == 2; });
            DrawnScreen.tap(detail.findViewById(R.id.btnAccept));
            // The detail finishes once the accept completes.
            CloudSession.await(() -> { MobileSession.settle(); return detail.isFinishing(); });
            // Resuming brings the list back on screen, where it must find no self-order left and
            // show the empty layout.
            opened.resume();
            View empty = screen.findViewById(R.id.layoutEmpty);
            CloudSession.await(() -> { MobileSession.settle(); return empty.isShown(); });
            TabletSession.idle();
            DrawnScreen.draw(screen.getWindow().getDecorView(), "self-order-none-left-phone");
            assertEquals(Arrays.asList("No data", "Retry"), DrawnScreen.lines(empty));
        } finally {
            cloud.stop();
        }
    }

    @Test
    @Config(qualifiers = MobileSession.PHONE, shadows = RealTabHost.class)
    public void thePhoneCountsTheSelfBookingsWaitingOnItsUtilitiesTab() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            // Turns on the restaurant's IsUseSelfBooking option on the server, so the utilities
            // tab shows the self-booking row.
            CloudSession.option(cloud, "IsUseSelfBooking");
            selfOrder(cloud, "s1", "T2");
            selfOrder(cloud, "s2", "T3");
            // one already confirmed is not waiting
            selfOrder(cloud, "s3", "T4");
            // Takes the third OrderOnline row and puts it back with ConfirmStatus 1, so only two
            // self-orders wait.
            JsonObject confirmed = cloud.rows("OrderOnline").get(2);
            confirmed.addProperty("ConfirmStatus", 1);
            cloud.put("OrderOnline", "OrderOnlineID", confirmed);
            CloudSession.startApp(cloud);
            MobileTabMainActivity main = MobileSession.startMainScreen();
            View row = MobileSession.utilitiesRow(main, CommonEnum.MenuItemType.SELF_BOOKING);
            // Polls until the count badge on the self-booking row is shown.
            CloudSession.await(() -> { MobileSession.settle(); return ((TextView) row.findViewById(R.id.tvCount)).isShown(); });
            // The row is looked up again before reading, and two self-orders still wait.
            assertEquals("2", ((TextView) MobileSession.utilitiesRow(main, CommonEnum.MenuItemType.SELF_BOOKING).findViewById(R.id.tvCount)).getText().toString());
        } finally {
            cloud.stop();
        }
    }

    /** A turn of the tablet on the self-orders: the screen is made again and still lists the self-order and shows it. */
    @Test
    public void theSelfOrderListStaysOverATurn() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            selfOrder(cloud, "s1", "T2");
            CloudSession.startApp(cloud);
            TabletSession.startMain();
            ActivityController<SelfBookingActivity> screen = Robolectric.buildActivity(SelfBookingActivity.class).setup().visible();
            TabletSession.idle();
            // The "+port" prefix adds portrait to the current qualifiers, which turns the tablet.
            RuntimeEnvironment.setQualifiers("+port");
            // Applies the new configuration through the controller; screen.get() is read again
            // afterwards, since the activity may be a new instance.
            screen.configurationChange().visible();
            RecyclerView list = screen.get().findViewById(R.id.rvData);
            // The remade screen reloads, so the test waits for its single self-order.
            CloudSession.await(() -> { MobileSession.settle(); return list.getAdapter().getItemCount() == 1; });
            TabletSession.idle();
            // The detail pane shows T2 again, the only self-order's table.
            assertTrue(DrawnScreen.lines(screen.get().findViewById(R.id.frmRightContent)).contains("Table T2"));
        } finally {
            cloud.stop();
        }
    }
}
