/*
 * Robolectric tests of the booking-delivery screen against a server each test starts itself.
 * Helpers put bookings and online orders on that server. Each test then starts the app against it
 * and opens BookingDeliveryManagementActivity in booking or online-order mode, using the MODE
 * extra. The tests drive the screen with taps and typing and check both the server's rows and the
 * tablet's [Order], OrderDetail and Customer tables. After opening the screen, tests run the main
 * looper for two seconds and then TabletSession.idle(), so work finished off the main thread
 * reaches the views before the assertions. Each test stops the server in finally, so a failed
 * assertion does not leave it running.
 */
package vn.com.cyretro.qlnh.module.bookingdelivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.DeliveryInfoDialog;
import vn.com.cyretro.qlnh.enums.OnlineOrderType;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * The tablet's delivery bookings and online orders against the restaurant's server: what a
 * customer ordered is listed and shown with its lines; accepting it changes its state on the
 * server and makes it an order with those lines on the tablet.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
public class BookingDeliveryManagementActivityTest {

    /** A delivery booking of two of the first dish, as a customer leaves it on the server. */
    private static void booking(CloudStandIn cloud, String id, String customer) {
        // The first InventoryItem row on the server supplies the dish. Its Price fixes both the
        // line price and the total: a price of 20,000 gives a TotalAmount of 40,000, as the detail
        // assertion below expects.
        JsonObject item = cloud.rows("InventoryItem").get(0);
        JsonObject booking = new JsonObject();
        booking.addProperty("BookingDeliveryID", id);
        booking.addProperty("MembershipName", customer);
        booking.addProperty("MembershipTel", "0909123456");
        // Dates go through the app's default Gson so they are in the format the app parses back.
        // toJsonTree of a Date yields a JSON string, which is read here with getAsString.
        booking.addProperty("CreatedDate", GsonHelper.getDefaultGson().toJsonTree(new Date()).getAsString());
        booking.addProperty("ShippingDueDate", GsonHelper.getDefaultGson().toJsonTree(new Date()).getAsString());
        booking.addProperty("IsDeliveryNow", true);
        booking.addProperty("TotalAmount", 2 * item.get("Price").getAsDouble());
        JsonObject address = new JsonObject();
        address.addProperty("AddressFull", "1 Main Street");
        address.addProperty("PhoneNumber", "0909123456");
        booking.add("DeliveryAddress", address);
        JsonObject line = new JsonObject();
        // Detail ids are derived from the booking id, such as bd1-1 and bd2-1, so two bookings
        // never share a line id.
        line.addProperty("DetailID", id + "-1");
        line.addProperty("ItemID", item.get("InventoryItemID").getAsString());
        line.addProperty("MenuName", item.get("InventoryItemName").getAsString());
        line.addProperty("MenuType", 1);
        line.addProperty("Quantity", 2);
        line.addProperty("Price", item.get("Price").getAsDouble());
        JsonArray lines = new JsonArray();
        lines.add(line);
        booking.add("BookingDeliveryDetails", lines);
        cloud.put("BookingDelivery", "BookingDeliveryID", booking);
    }

    @Test
    public void anAcceptedBookingChangesStateAndBecomesADeliveryOrder() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            booking(cloud, "bd1", "Lan");
            booking(cloud, "bd2", "Hung");
            CloudSession.startApp(cloud);
            BookingDeliveryManagementActivity screen = Robolectric.buildActivity(BookingDeliveryManagementActivity.class,
                    new Intent().putExtra(BookingDeliveryManagementActivity.MODE, OnlineOrderType.BOOKING_DELIVERY.getValue())).setup().visible().get();
            // Two seconds of main-looper time lets posts delayed up to that long run before
            // TabletSession.idle drains the rest.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            TabletSession.idle();
            // each booking listed once: the server's last page ends the loading
            assertEquals(screen.getString(R.string.booking_delivery_label_total_booking_delivery, "2"),
                    ((TextView) screen.findViewById(R.id.tvTotalCount)).getText().toString());
            DrawnScreen.assertOnScreen(screen.findViewById(R.id.tvTotalCount));
            // the second booking's row, tapped, is the one shown and accepted
            RecyclerView list = screen.findViewById(R.id.rvOrderList);
            // Position 1 is read without assuming the list order. The customer name shown in that
            // row decides which booking id is expected from here on.
            View row = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lnRootView);
            String customer = ((TextView) row.findViewById(R.id.tvCustomerName)).getText().toString();
            // The second booking's customer maps to bd2; any other name means the row is bd1.
            String id = customer.equals("Hung") ? "bd2" : "bd1";
            DrawnScreen.draw(screen.getWindow().getDecorView(), "delivery-list");
            DrawnScreen.tap(row);
            TabletSession.idle();
            DrawnScreen.draw(screen.getWindow().getDecorView(), "delivery-detail");
            // its dish reads in a row under the titles (the quantity's key, taller, read first)
            assertTrue(DrawnScreen.lines((View) screen.findViewById(R.id.rvOrderDetailList).getParent()).containsAll(
                    Arrays.asList("Item name Quantity Unit price Amount", "2 Ca phe den 20,000/Cup 40,000")));
            View accept = screen.findViewById(R.id.dialog_key_btnAccept);
            TabletSession.click(accept);
            // Polls until the accepted booking has a local order row. The query runs again on each
            // poll, so it sees the row once it is written.
            CloudSession.await(() -> TabletSession.value("SELECT OrderID FROM [Order] WHERE BookingDeliveryID = ?", id) != null);

            for (JsonObject booking : cloud.rows("BookingDelivery")) {
                boolean accepted = booking.get("BookingDeliveryID").getAsString().equals(id);
                // Only the accepted booking must carry BookingStatus 2. The others either lack the
                // field or hold 0, and both cases read as 0 here.
                assertEquals(accepted ? 2 : 0, booking.has("BookingStatus") ? booking.get("BookingStatus").getAsInt() : 0);
            }
            String orderId = TabletSession.value("SELECT OrderID FROM [Order] WHERE BookingDeliveryID = ?", id);
            assertEquals(customer, TabletSession.value("SELECT CustomerName FROM [Order] WHERE OrderID = ?", orderId));
            // A stored quantity can read back as 2.0, so ".0" is stripped before comparing with
            // "2".
            assertEquals("2", TabletSession.value("SELECT Quantity FROM OrderDetail WHERE OrderID = ?", orderId).replace(".0", ""));
        } finally {
            cloud.stop();
        }
    }

    @Test
    public void theEditFormOfABookingBeingConfirmedLocksItsCustomerAndPhone() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            booking(cloud, "bd1", "Lan");
            CloudSession.startApp(cloud);
            BookingDeliveryManagementActivity screen = Robolectric.buildActivity(BookingDeliveryManagementActivity.class,
                    new Intent().putExtra(BookingDeliveryManagementActivity.MODE, OnlineOrderType.BOOKING_DELIVERY.getValue())).setup().visible().get();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            TabletSession.idle();
            RecyclerView list = screen.findViewById(R.id.rvOrderList);
            // Position 0 is the only booking in this test.
            DrawnScreen.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lnRootView));
            // Edit, by a finger, on the booking being confirmed: its delivery form opens
            DrawnScreen.touch(screen.findViewById(R.id.ibEdit));
            // A one-element array lets the await lambda, which can only capture effectively final
            // locals, keep the found dialog between polls.
            DialogFragment[] form = {null};
            CloudSession.await(() -> {
                // The form is looked up in every pane's child fragment manager, not in the
                // activity's own manager.
                for (Fragment pane : screen.getSupportFragmentManager().getFragments()) {
                    Fragment found = pane.getChildFragmentManager().findFragmentByTag(DeliveryInfoDialog.class.getSimpleName());
                    // A pane without the form keeps the earlier find, so a later pane cannot reset
                    // it to null.
                    form[0] = found != null ? (DialogFragment) found : form[0];
                }
                // The fragment alone is not enough: its Dialog must also exist, because the window
                // below is read from it.
                return form[0] != null && form[0].getDialog() != null;
            });
            View window = form[0].getDialog().getWindow().getDecorView();
            DrawnScreen.draw(window, "delivery-confirm-form");
            assertFalse(window.findViewById(R.id.actCustomerName).isEnabled());
            assertFalse(window.findViewById(R.id.dialog_info_customer_txtPhoneNumber).isEnabled());
        } finally {
            cloud.stop();
        }
    }

    @Test
    public void afterTheLastBookingIsAcceptedTheEmptyMessageShowsInPlaceOfTheList() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            booking(cloud, "bd1", "Lan");
            booking(cloud, "bd2", "Hung");
            CloudSession.startApp(cloud);
            BookingDeliveryManagementActivity screen = Robolectric.buildActivity(BookingDeliveryManagementActivity.class,
                    new Intent().putExtra(BookingDeliveryManagementActivity.MODE, OnlineOrderType.BOOKING_DELIVERY.getValue())).setup().visible().get();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            TabletSession.idle();
            TextView empty = screen.findViewById(R.id.tvEmpty);
            // With two bookings loaded, the empty message starts hidden.
            assertFalse(empty.isShown());
            DrawnScreen.draw(screen.getWindow().getDecorView(), "delivery-booking");
            // each booking shown is accepted by a finger on Accept
            for (int accepted = 1; accepted <= 2; accepted++) {
                // Held as a string because TabletSession.value returns the COUNT as text: "1"
                // after the first pass, "2" after the second.
                String count = String.valueOf(accepted);
                DrawnScreen.touch(screen.findViewById(R.id.dialog_key_btnAccept));
                CloudSession.await(() -> count.equals(TabletSession.value("SELECT COUNT(*) FROM [Order] WHERE BookingDeliveryID IS NOT NULL")));
                // The extra looper time and idle let the screen update after each acceptance
                // before the next touch.
                ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
                TabletSession.idle();
            }
            DrawnScreen.draw(screen.getWindow().getDecorView(), "delivery-empty");
            DrawnScreen.assertOnScreen(empty);
            assertEquals(screen.getString(R.string.booking_delivery_label_no_booking_delivery), empty.getText().toString());
            assertFalse(screen.findViewById(R.id.tvTotalCount).isShown());
            assertFalse(screen.findViewById(R.id.dialog_key_btnAccept).isShown());
        } finally {
            cloud.stop();
        }
    }

    /** A customer's online order of two of the first dish and one of the second, kept on the server. */
    static void onlineOrder(CloudStandIn cloud, String id, int type) {
        JsonObject order = new JsonObject();
        order.addProperty("OrderOnlineID", id);
        order.addProperty("OrderOnlineCode", "W-" + id);
        order.addProperty("BranchID", cloud.getBranchId());
        order.addProperty("CustomerName", "Minh");
        order.addProperty("CustomerTel", "0912345678");
        order.addProperty("ShippingAddress", "2 River Road");
        order.addProperty("CreatedDate", GsonHelper.getDefaultGson().toJsonTree(new Date()).getAsString());
        order.addProperty("OrderDate", GsonHelper.getDefaultGson().toJsonTree(new Date()).getAsString());
        // ConfirmStatus 0 marks the order unconfirmed; the acceptance test expects 1 afterwards.
        order.addProperty("ConfirmStatus", 0);
        // type is passed through unchanged; every caller in this file uses 0.
        order.addProperty("OrderOnlineType", type);
        double total = 0;
        // Two lines are built from the first two InventoryItem rows, with quantities 2 - i, that
        // is 2 then 1. The server must therefore hold at least two items.
        for (int i = 0; i < 2; i++) {
            JsonObject item = cloud.rows("InventoryItem").get(i);
            JsonObject line = new JsonObject();
            line.addProperty("OrderOnlineDetailID", id + "-" + i);
            line.addProperty("OrderOnlineID", id);
            line.addProperty("ItemID", item.get("InventoryItemID").getAsString());
            line.addProperty("ItemName", item.get("InventoryItemName").getAsString());
            line.addProperty("ItemType", 1);
            line.addProperty("Quantity", 2 - i);
            line.addProperty("Price", item.get("Price").getAsDouble());
            // total sums quantity times price. Prices of 20,000 and 15,000 would give 2 × 20,000 +
            // 1 × 15,000 = 55,000, which the acceptance test compares with the sum of the local
            // lines' Amount.
            total += (2 - i) * item.get("Price").getAsDouble();
            // Lines go to their own OrderOnlineDetail table, keyed by detail id and linked back by
            // OrderOnlineID, rather than nested in the order as booking lines are.
            cloud.put("OrderOnlineDetail", "OrderOnlineDetailID", line);
        }
        order.addProperty("TotalAmount", total);
        cloud.put("OrderOnline", "OrderOnlineID", order);
    }

    @Test
    public void anAcceptedOnlineOrderBecomesAnOrderWithItsItems() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            onlineOrder(cloud, "w1", 0);
            CloudSession.startApp(cloud);
            BookingDeliveryManagementActivity screen = Robolectric.buildActivity(BookingDeliveryManagementActivity.class,
                    new Intent().putExtra(BookingDeliveryManagementActivity.MODE, OnlineOrderType.ORDER_ONLINE.getValue())).setup().visible().get();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            TabletSession.idle();
            DrawnScreen.assertOnScreen(screen.findViewById(R.id.tvOrderType));
            // Accept is clicked without tapping a row, so it acts on the order shown when the
            // screen opens.
            TabletSession.click(screen.findViewById(R.id.dialog_key_btnAccept));
            CloudSession.await(() -> TabletSession.value("SELECT OrderID FROM [Order] WHERE OrderOnlineID = 'w1'") != null);

            // Accepting moves ConfirmStatus on the server from 0 to 1.
            assertEquals(1, cloud.rows("OrderOnline").get(0).get("ConfirmStatus").getAsInt());
            String orderId = TabletSession.value("SELECT OrderID FROM [Order] WHERE OrderOnlineID = 'w1'");
            assertEquals("2", TabletSession.value("SELECT COUNT(*) FROM OrderDetail WHERE OrderID = ?", orderId));
            // The tolerance is zero, so the local Amount sum must equal the server total exactly.
            // SUM comes back as text and is parsed before comparing.
            assertEquals(cloud.rows("OrderOnline").get(0).get("TotalAmount").getAsDouble(),
                    Double.parseDouble(TabletSession.value("SELECT SUM(Amount) FROM OrderDetail WHERE OrderID = ?", orderId)), 0);
        } finally {
            cloud.stop();
        }
    }

    /** A paid online order shown after another order was edited still asks before its items change. */
    @Test
    public void aPaidOnlineOrderShownAfterAnEditedOneAsksBeforeALineIsRemoved() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            onlineOrder(cloud, "w1", 0);
            onlineOrder(cloud, "w2", 0);
            // The second order gets a different customer and PaymentStatus 2, which this test
            // treats as paid; the first order stays unpaid.
            cloud.rows("OrderOnline").get(1).addProperty("CustomerName", "Lan");
            cloud.rows("OrderOnline").get(1).addProperty("PaymentStatus", 2);
            CloudSession.startApp(cloud);
            BookingDeliveryManagementActivity screen = Robolectric.buildActivity(BookingDeliveryManagementActivity.class,
                    new Intent().putExtra(BookingDeliveryManagementActivity.MODE, OnlineOrderType.ORDER_ONLINE.getValue())).setup().visible().get();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            TabletSession.idle();
            RecyclerView list = screen.findViewById(R.id.rvOrderList);
            RecyclerView items = screen.findViewById(R.id.rvOrderDetailList);
            // The customer name inside the right-hand pane, not the one in a list row, shows whose
            // detail is open.
            TextView shown = screen.findViewById(R.id.frmRightContent).findViewById(R.id.tvCustomerName);
            // The unpaid order is opened first and the paid one second. Each is found by matching
            // the customer name in its list row.
            for (String customer : new String[]{"Minh", "Lan"}) {
                for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                    View row = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.lnRootView);
                    if (customer.equals(((TextView) row.findViewById(R.id.tvCustomerName)).getText().toString())) {
                        DrawnScreen.tap(row);
                    }
                }
                // Waits until the pane shows that customer with both lines loaded, so the remove
                // below hits the intended order.
                CloudSession.await(() -> customer.equals(shown.getText().toString()) && items.getAdapter().getItemCount() == 2);
                ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
                // the first line's remove, by a finger: the unpaid order's goes at once
                DrawnScreen.touch(items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgDelete));
                TabletSession.idle();
            }
            // the paid order keeps its lines until the cashier agrees to edit it
            assertEquals(2, items.getAdapter().getItemCount());
            boolean asked = false;
            for (Fragment pane : screen.getSupportFragmentManager().getFragments()) {
                // A ConfirmDialog in any pane's child manager counts as the question being asked;
                // |= keeps a true found in an earlier pane.
                asked |= pane.getChildFragmentManager().findFragmentByTag(ConfirmDialog.class.getSimpleName()) != null;
            }
            assertTrue(asked);
        } finally {
            cloud.stop();
        }
    }

    /** A customer's name typed with its accents in the search finds her online order alone. */
    @Test
    public void anOnlineOrderIsFoundByItsCustomersAccentedName() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            onlineOrder(cloud, "w1", 0);
            onlineOrder(cloud, "w2", 0);
            // The first order's customer gets an accented name, so the search must match the
            // diacritics; the other order keeps its plain name.
            cloud.rows("OrderOnline").get(0).addProperty("CustomerName", "Nguyễn Lan");
            CloudSession.startApp(cloud);
            BookingDeliveryManagementActivity screen = Robolectric.buildActivity(BookingDeliveryManagementActivity.class,
                    new Intent().putExtra(BookingDeliveryManagementActivity.MODE, OnlineOrderType.ORDER_ONLINE.getValue())).setup().visible().get();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            TabletSession.idle();
            RecyclerView list = screen.findViewById(R.id.rvOrderList);
            // Both orders are listed before searching.
            assertEquals(2, list.getAdapter().getItemCount());
            DrawnScreen.type(screen.findViewById(R.id.edtSearch), "Nguyễn");
            TabletSession.idle(); // the search runs when the typing has paused

            // Only the accented customer's order remains. The total label counts the filtered list
            // and uses the order-list string, not the booking one.
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals(screen.getString(R.string.qs_order_list_total_order_serve, "1"),
                    ((TextView) screen.findViewById(R.id.tvTotalCount)).getText().toString());
        } finally {
            cloud.stop();
        }
    }

    /** A booking of a customer-app user not yet a member here makes her a member, the order's customer. */
    @Test
    public void anAcceptedBookingMakesItsCustomerAMember() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            booking(cloud, "bd1", "Lan");
            // A server member with the booking's name and phone but no MembershipId stands for the
            // customer-app user who is not yet a member here.
            JsonObject person = new JsonObject();
            person.addProperty("MembershipCode", "C900");
            person.addProperty("FullName", "Lan");
            person.addProperty("PhoneNumber", "0909123456");
            cloud.put("Membership", "MembershipCode", person);
            // The membership option is set on the server before startApp.
            CloudSession.option(cloud, "IsUseMemberShip5Food");
            CloudSession.startApp(cloud);
            // Options are read from the local database into AppController after startApp, so the
            // screen built next sees the membership option.
            AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());
            BookingDeliveryManagementActivity screen = Robolectric.buildActivity(BookingDeliveryManagementActivity.class,
                    new Intent().putExtra(BookingDeliveryManagementActivity.MODE, OnlineOrderType.BOOKING_DELIVERY.getValue())).setup().visible().get();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            TabletSession.idle();
            // Accepts the only booking, which is shown without a tap.
            TabletSession.click(screen.findViewById(R.id.dialog_key_btnAccept));
            CloudSession.await(() -> TabletSession.value("SELECT OrderID FROM [Order] WHERE BookingDeliveryID = 'bd1'") != null);

            // After acceptance the server's member row holds MembershipId 1.
            assertEquals(1, cloud.rows("Membership").get(0).get("MembershipId").getAsInt());
            // The order's CustomerID is joined to Customer to check that the order's customer is
            // the member's code. The next line checks that the local Customer row holds the same
            // MembershipId.
            assertEquals("C900", TabletSession.value("SELECT c.MemberShipCode FROM [Order] o JOIN Customer c ON c.CustomerID = o.CustomerID WHERE o.BookingDeliveryID = 'bd1'"));
            assertEquals("1", TabletSession.value("SELECT MemberShipID FROM Customer WHERE MemberShipCode = 'C900'"));
        } finally {
            cloud.stop();
        }
    }
}
