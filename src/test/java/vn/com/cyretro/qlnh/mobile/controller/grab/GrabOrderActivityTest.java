package vn.com.cyretro.qlnh.mobile.controller.grab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.fragment.KitchenSendTest;
import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.mobile.controller.grab.confirmed.GrabConfirmedTabFragment;
import vn.com.cyretro.qlnh.mobile.controller.grab.detail.MobileDetailOrderGrabActivity;
import vn.com.cyretro.qlnh.mobile.controller.grab.unconfirm.ListOrderGrabUnconfirmFragmentForTab;
import vn.com.cyretro.qlnh.sync.CloudSession;
import vn.com.cyretro.qlnh.view.LoadingHolderLayout;

/**
 * The delivery partner's orders kept on the restaurant's server: the phone lists those not yet
 * accepted, and one opened shows its lines; confirming it accepts it on the server. On the tablet
 * the order confirmed is made with the server's number for it, and moves to the confirmed list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FreshApplication.class, qualifiers = MobileSession.PHONE)
public class GrabOrderActivityTest {

    private static void partnerOrder(CloudStandIn cloud, String id, String number, boolean accepted) {
        JsonObject order = new JsonObject();
        order.addProperty("FoodOrderDeliveryID", id);
        order.addProperty("ShortOrderNumber", number);
        order.addProperty("CustomerName", "Hoa");
        order.addProperty("OrderDate", GsonHelper.getDefaultGson().toJsonTree(new Date()).getAsString());
        order.addProperty("TotalAmount", 45000);
        order.addProperty("PartnerOrderState", accepted ? "ACCEPTED" : "NEW");
        order.addProperty("IsAccept", accepted);
        cloud.put("OrderGrab", "FoodOrderDeliveryID", order);
        for (int i = 0; i < 2; i++) {
            JsonObject item = cloud.rows("InventoryItem").get(i);
            JsonObject line = new JsonObject();
            line.addProperty("FoodOrderDeliveryDetailID", id + "-" + i);
            line.addProperty("FoodOrderDeliveryID", id);
            line.addProperty("ItemID", item.get("InventoryItemID").getAsString());
            line.addProperty("ItemName", item.get("InventoryItemName").getAsString());
            line.addProperty("Quantity", 1);
            line.addProperty("UnitPrice", item.get("Price").getAsDouble());
            line.addProperty("Amount", item.get("Price").getAsDouble());
            cloud.put("OrderDetailGrab", "FoodOrderDeliveryDetailID", line);
        }
    }

    @Test
    public void thePartnersNewOrdersAreListedWithTheirLines() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            partnerOrder(cloud, "g1", "GF-101", false);
            partnerOrder(cloud, "g2", "GF-102", true);
            CloudSession.startApp(cloud);
            kitchen(cloud, kitchenPrinter);
            Activity screen = Robolectric.buildActivity(GrabOrderActivity.class).setup().visible().get();
            MobileSession.settle();
            RecyclerView orders = screen.findViewById(R.id.rvData);
            CloudSession.await(() -> orders.getAdapter().getItemCount() == 1);
            MobileSession.settle();
            assertEquals("GF-101", ((TextView) orders.getChildAt(0).findViewById(R.id.tvOrderNumber)).getText().toString());

            TabletSession.click(orders.getChildAt(0));
            Activity detail = Robolectric.buildActivity(MobileDetailOrderGrabActivity.class, shadowOf(screen).getNextStartedActivity()).setup().visible().get();
            RecyclerView lines = detail.findViewById(R.id.rvData);
            // the order's header, its two lines and its footer
            CloudSession.await(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() == 4);

            // confirmed: the partner's order is accepted on the server, and no longer new (the main
            // screen, under the detail, prints)
            MobileSession.startMainScreen();
            MobileSession.settle();
            TabletSession.click(detail.findViewById(R.id.btnConfirmOrder));
            CloudSession.await(() -> cloud.rows("OrderGrab").get(0).get("IsAccept").getAsBoolean());
            assertEquals("ACCEPTED", cloud.rows("OrderGrab").get(0).get("PartnerOrderState").getAsString());
            // the order made from it is kept on this phone and sent from its lines
            MobileSession.settle();
            CloudSession.await(() -> TabletSession.value("SELECT OrderID FROM [Order] WHERE FoodOrderDeliveryID = 'g1'") != null);
            assertSentAndPrinted(detail, kitchenPrinter);
        } finally {
            cloud.stop();
        }
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
    public void aConfirmedOrderOnTheTabletHasItsNumberAndMovesToTheConfirmedList() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            partnerOrder(cloud, "g1", "GF-101", false);
            CloudSession.startApp(cloud);
            TabletSession.sql("INSERT INTO DBOption (DBOptionID, OptionID, OptionValue) VALUES ('o1', 'IsConnectGrab', '1')");
            kitchen(cloud, kitchenPrinter);
            MainActivity main = TabletSession.startMain();
            TabletSession.click(main.findViewById(R.id.ivOpenMenu));
            shadowOf((ListView) main.findViewById(R.id.lvMenu)).clickFirstItemContainingText(main.getString(R.string.order_online_from_grab));
            TabletSession.idle();
            GrabOrderActivityForTab screen = Robolectric.buildActivity(GrabOrderActivityForTab.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
            RecyclerView toConfirm = list(screen, ListOrderGrabUnconfirmFragmentForTab.class);
            RecyclerView confirmed = list(screen, GrabConfirmedTabFragment.class);
            // both pages load at once, and the confirmed page's empty answer, when it comes last,
            // clears the detail that the first order's answer showed: once it has come, the user
            // taps the order to see it
            LoadingHolderLayout confirmedHolder = ((View) confirmed.getParent().getParent()).findViewById(R.id.loadingHolderLayout);
            CloudSession.await(() -> confirmedHolder.getIvEmpty().getVisibility() == View.VISIBLE && toConfirm.getChildCount() == 1);
            DrawnScreen.tap(toConfirm.getChildAt(0));
            CloudSession.await(() -> screen.findViewById(R.id.layoutButton).getVisibility() == View.VISIBLE);
            MobileSession.settle();

            // the order made carries the number the server gave the partner's order; kept on this
            // tablet, it is sent from its lines: the kitchen's ticket prints, and the list to
            // confirm is read again once the send ends
            DrawnScreen.tap(screen.findViewById(R.id.btnConfirm));
            CloudSession.await(() -> TabletSession.value("SELECT OrderNo FROM [Order]") != null && toConfirm.getAdapter().getItemCount() == 0);
            assertEquals("G000001", TabletSession.value("SELECT OrderNo FROM [Order] WHERE FoodOrderDeliveryID = 'g1'"));
            assertSentAndPrinted(screen, kitchenPrinter);

            // the confirmed list, read for the last seven days, holds it as accepted
            DrawnScreen.tap(screen.findViewById(R.id.rbConfirm));
            MobileSession.settle();
            ((Spinner) screen.findViewById(R.id.spnTime)).setSelection(2);
            CloudSession.await(() -> confirmed.getAdapter().getItemCount() == 1);
            MobileSession.settle();
            DrawnScreen.draw(screen.getWindow().getDecorView(), "grab-orders-tablet");
            assertEquals("ACCEPTED", ((TextView) confirmed.getChildAt(0).findViewById(R.id.tvOrderState)).getText().toString());
        } finally {
            cloud.stop();
        }
    }

    /** The order confirmed on the tablet saved at the server, its wait closes and the screen is free again. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
    public void theWaitClosesOnceTheConfirmedOrderIsSavedOnTheTablet() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            partnerOrder(cloud, "g1", "GF-101", false);
            // the restaurant's phones and tablets save and print their orders at its local server
            CloudSession.option(cloud, "AllowSaveAndPrintOrderMobile");
            CloudSession.option(cloud, "IsAllowMutilServeDishNew");
            CloudSession.startApp(cloud);
            kitchen(cloud, kitchenPrinter);
            TabletSession.startMain();
            GrabOrderActivityForTab screen = Robolectric.buildActivity(GrabOrderActivityForTab.class).setup().visible().get();
            RecyclerView toConfirm = list(screen, ListOrderGrabUnconfirmFragmentForTab.class);
            LoadingHolderLayout confirmedHolder = ((View) list(screen, GrabConfirmedTabFragment.class).getParent().getParent()).findViewById(R.id.loadingHolderLayout);
            CloudSession.await(() -> confirmedHolder.getIvEmpty().getVisibility() == View.VISIBLE && toConfirm.getChildCount() == 1);
            DrawnScreen.tap(toConfirm.getChildAt(0));
            CloudSession.await(() -> screen.findViewById(R.id.layoutButton).getVisibility() == View.VISIBLE);
            MobileSession.settle();
            DrawnScreen.tap(screen.findViewById(R.id.btnConfirm));
            CloudSession.await(() -> { MobileSession.settle(); return TabletSession.value("SELECT OrderNo FROM [Order]") != null; });
            MobileSession.settle();
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
        } finally {
            cloud.stop();
        }
    }

    /** The kitchen of every dish, its printer on the listener as the kitchen printer screen keeps it. */
    public static void kitchen(CloudStandIn cloud, NetworkPrinterListener printer) {
        TabletSession.sql("INSERT INTO Kitchen (KitchenID, KitchenName, BranchID, KitchenType) VALUES ('k1', 'Bep chinh', ?, 0)", cloud.getBranchId());
        TabletSession.sql("UPDATE InventoryItem SET KitchenID = 'k1', ListKitchenID = 'k1'");
        KitchenSendTest.saveKitchenPrinter(printer.getPort());
    }

    /** The order's lines are sent, its ticket is on the kitchen's printer, and no failure shows. */
    public static void assertSentAndPrinted(Activity screen, NetworkPrinterListener printer) throws Exception {
        CloudSession.await(() -> printer.bytes().length > 0);
        assertTrue(KitchenSendTest.settled(printer, 0).length > 1000);
        assertEquals("0", TabletSession.value("SELECT COUNT(*) FROM OrderDetail WHERE OrderDetailStatus <> 2"));
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            TextView message = toast.getView() == null ? null : toast.getView().findViewById(R.id.cus_toast_info_txtMessage);
            assertNotEquals(screen.getString(R.string.create_order_msg_send_kitchen_bar_failed), message == null ? null : message.getText().toString());
        }
    }

    private static RecyclerView list(GrabOrderActivityForTab screen, Class<?> page) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.rcv);
            }
        }
        throw new AssertionError(page.getSimpleName());
    }
}
