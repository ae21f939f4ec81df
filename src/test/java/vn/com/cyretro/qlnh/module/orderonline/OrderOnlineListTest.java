package vn.com.cyretro.qlnh.module.orderonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.module.ModuleSession;
import vn.com.cyretro.qlnh.module.orderonline.tablet.OrderOnlineManagementActivity;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * The online-order screen. On a phone the confirmed tab lists the branch's online orders still
 * open, and an order's detail opens over the list. On a tablet an order waiting on the
 * restaurant's server is listed beside its detail, and its Confirm confirms it on the server
 * (drawn to target/screens/online-orders.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderOnlineListTest {

    @Test
    public void confirmedTabListsOnlyOpenOnlineOrders() throws Exception {
        // Phone-sized portrait qualifiers are set at runtime because this test has no @Config of
        // its own, while the other tests use a landscape tablet configuration.
        RuntimeEnvironment.setQualifiers("sw360dp-w360dp-h640dp-normal-port-xhdpi");
        ModuleSession.login();
        // Three orders: o1 is online with status 1, o2 is online with status 4, and o3 has no
        // OrderOnlineID and another OrderType. Only one row must reach the confirmed tab.
        ModuleSession.insert("Order", "OrderID", "o1", "OrderNo", "A1", "OrderOnlineID", "w1", "OrderStatus", 1,
                "OrderType", 3, "BranchID", ModuleSession.BRANCH_ID, "TotalAmount", 50, "DeliveryAmount", 10);
        ModuleSession.insert("Order", "OrderID", "o2", "OrderNo", "A2", "OrderOnlineID", "w2", "OrderStatus", 4,
                "OrderType", 3, "BranchID", ModuleSession.BRANCH_ID, "TotalAmount", 70);
        ModuleSession.insert("Order", "OrderID", "o3", "OrderNo", "A3", "OrderStatus", 1,
                "OrderType", 1, "BranchID", ModuleSession.BRANCH_ID, "TotalAmount", 90);
        FragmentActivity activity = Robolectric.buildActivity(OrderOnlineManagementActivity.class,
                OrderOnlineManagementActivity.newIntent(RuntimeEnvironment.getApplication())).setup().visible().get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Page 1 is the confirmed tab. The looper is idled after the switch so that its page loads
        // its rows.
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();

        // One child in the page's RecyclerView means o1 alone is listed, with o2 and o3 dropped.
        RecyclerView list = pager.getChildAt(1).findViewById(R.id.recyclerView);
        assertEquals(1, list.getChildCount());

        // its detail opens over the list and hides it (target/screens/online-orders-phone.png)
        // a frame drawn lets the pager finish its scroll to the tab, as the screen's frames do
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        DrawnScreen.draw(activity.getWindow().getDecorView(), "online-orders-phone-list");
        DrawnScreen.tap(list.getChildAt(0));
        // The detail is frMain's first child. Its full height and opaque background (alpha 0xFF)
        // show that it covers the list beneath.
        View detail = ((ViewGroup) activity.findViewById(R.id.frMain)).getChildAt(0);
        assertEquals(activity.findViewById(R.id.frMain).getHeight(), detail.getHeight());
        assertEquals(0xFF, ((ColorDrawable) detail.getBackground()).getAlpha());
        DrawnScreen.draw(activity.getWindow().getDecorView(), "online-orders-phone");
    }

    @Test
    @Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
    public void aWaitingOrderIsConfirmedFromItsDetailOnTheTablet() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            JsonObject online = new JsonObject();
            online.addProperty("OrderOnlineID", "w1");
            online.addProperty("OrderOnlineCode", "W-1");
            online.addProperty("BranchID", cloud.getBranchId());
            online.addProperty("CustomerName", "Lan");
            online.addProperty("CustomerTel", "0909123456");
            online.addProperty("OrderDate", GsonHelper.getDefaultGson().toJsonTree(new Date()).getAsString());
            online.addProperty("CreatedDate", GsonHelper.getDefaultGson().toJsonTree(new Date()).getAsString());
            online.addProperty("ConfirmStatus", 0);
            online.addProperty("OrderOnlineType", 1);
            online.addProperty("TotalFood", 2);
            online.addProperty("TotalAmount", 70000);
            cloud.put("OrderOnline", "OrderOnlineID", online);
            // deepCopy keeps w2 and w3 the same as w1 except for their ID and ConfirmStatus 2. The
            // Complete tab later expects exactly these two, each tagged Cancelled.
            for (String id : new String[]{"w2", "w3"}) {
                JsonObject cancelled = online.deepCopy();
                cancelled.addProperty("OrderOnlineID", id);
                cancelled.addProperty("ConfirmStatus", 2);
                cloud.put("OrderOnline", "OrderOnlineID", cancelled);
            }
            JsonObject item = cloud.rows("InventoryItem").get(0);
            JsonObject line = new JsonObject();
            line.addProperty("OrderOnlineDetailID", "w1-1");
            line.addProperty("OrderOnlineID", "w1");
            line.addProperty("ItemID", item.get("InventoryItemID").getAsString());
            line.addProperty("ItemName", item.get("InventoryItemName").getAsString());
            line.addProperty("ItemType", 1);
            line.addProperty("Quantity", 2);
            line.addProperty("Price", 35000);
            cloud.put("OrderOnlineDetail", "OrderOnlineDetailID", line);
            CloudSession.startApp(cloud);
            TabletSession.startMain();
            FragmentActivity screen = Robolectric.buildActivity(OrderOnlineManagementActivity.class,
                    OrderOnlineManagementActivity.newIntent(RuntimeEnvironment.getApplication())).setup().visible().get();
            RecyclerView list = screen.findViewById(R.id.recyclerView);
            // The list fills asynchronously. The wait ends at its first row, and idle then lets
            // binding finish before the customer name is read.
            CloudSession.await(() -> list.getChildCount() > 0);
            TabletSession.idle();
            assertEquals("Lan", ((TextView) list.getChildAt(0).findViewById(R.id.tvCustomerInfo)).getText().toString());

            DrawnScreen.tap(list.getChildAt(0));
            View confirm = screen.findViewById(R.id.llConfirm);
            // Confirm is waited on until it is shown, since the detail appears only after the tap.
            CloudSession.await(confirm::isShown);
            TabletSession.idle();
            DrawnScreen.draw(screen.getWindow().getDecorView(), "online-orders");
            DrawnScreen.tap(confirm);
            // Any change from 0 ends the wait. The next checks then require exactly 1 and a local
            // Order row linked to w1.
            CloudSession.await(() -> cloud.rows("OrderOnline").get(0).get("ConfirmStatus").getAsInt() != 0);

            assertEquals(1, cloud.rows("OrderOnline").get(0).get("ConfirmStatus").getAsInt());
            assertTrue(TabletSession.value("SELECT OrderID FROM [Order] WHERE OrderOnlineID = 'w1'") != null);

            // the answered orders: the cancelled ones, each tagged Cancelled (the picked first one shows it by its colour)
            DrawnScreen.tap(screen.findViewById(R.id.rbComplete));
            // Two rows are expected. w1, now confirmed with a local order, stays off this list,
            // leaving the two cancelled orders.
            CloudSession.await(() -> ((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildCount() == 2);
            TabletSession.idle();
            DrawnScreen.draw(screen.getWindow().getDecorView(), "online-orders-cancelled");
            // Row 1 is read because the picked first row shows its state by colour. assertOnScreen
            // also requires the tag to be drawn visibly.
            TextView tag = ((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.tvStatus);
            DrawnScreen.assertOnScreen(tag);
            assertEquals(screen.getString(R.string.list_bill_status_cancelled), tag.getText().toString());
        } finally {
            cloud.stop();
        }
    }

    /** The answered list leaves out the confirmed orders still being served here (W-12, W-2), not the one whose code starts one of theirs (W-1). */
    @Test
    @Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
    public void theAnsweredListLeavesOutOnlyTheOrdersStillBeingServed() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            // "W-" plus the ID without its first letter gives W-1, W-12 and W-2. W-12 begins with
            // W-1, so a match by code prefix would wrongly drop w1. ConfirmStatus 1 on all three
            // puts them on the answered side.
            String[][] orders = {{"w1", "Lan"}, {"w12", "Minh"}, {"w2", "Hoa"}};
            for (String[] order : orders) {
                JsonObject online = new JsonObject();
                online.addProperty("OrderOnlineID", order[0]);
                online.addProperty("OrderOnlineCode", "W-" + order[0].substring(1));
                online.addProperty("BranchID", cloud.getBranchId());
                online.addProperty("CustomerName", order[1]);
                online.addProperty("OrderDate", GsonHelper.getDefaultGson().toJsonTree(new Date()).getAsString());
                online.addProperty("CreatedDate", GsonHelper.getDefaultGson().toJsonTree(new Date()).getAsString());
                online.addProperty("ConfirmStatus", 1);
                online.addProperty("OrderOnlineType", 1);
                cloud.put("OrderOnline", "OrderOnlineID", online);
            }
            CloudSession.startApp(cloud);
            // Local open orders exist for w12 and w2 only. The branch ID is bound twice because
            // each VALUES row has its own placeholder.
            TabletSession.sql("INSERT INTO [Order] (OrderID, BranchID, OrderNo, OrderOnlineID, OrderStatus, OrderType) VALUES ('o12', ?, 'A1', 'w12', 1, 3), ('o2', ?, 'A2', 'w2', 1, 3)",
                    cloud.getBranchId(), cloud.getBranchId());
            TabletSession.startMain();
            FragmentActivity screen = Robolectric.buildActivity(OrderOnlineManagementActivity.class,
                    OrderOnlineManagementActivity.newIntent(RuntimeEnvironment.getApplication())).setup().visible().get();
            TabletSession.idle();
            DrawnScreen.tap(screen.findViewById(R.id.rbComplete));
            CloudSession.await(() -> ((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildCount() > 0);
            TabletSession.idle();

            RecyclerView list = screen.findViewById(R.id.recyclerView);
            // Exactly one row remains, Lan's w1. W-12 and W-2 are still being served locally and
            // drop out.
            assertEquals(1, list.getChildCount());
            assertEquals("Lan", ((TextView) list.getChildAt(0).findViewById(R.id.tvCustomerInfo)).getText().toString());
        } finally {
            cloud.stop();
        }
    }

    @Test
    @Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
    public void theDeliveryPartnersFeesForAWaitingOrderShowWhenItIsPicked() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            // an order to deliver to Hang Bai (Hoan Kiem, Ha Noi), from the shipped places
            JsonObject online = new JsonObject();
            online.addProperty("OrderOnlineID", "w1");
            online.addProperty("OrderOnlineCode", "W-1");
            online.addProperty("BranchID", cloud.getBranchId());
            online.addProperty("CustomerName", "Lan");
            online.addProperty("OrderDate", GsonHelper.getDefaultGson().toJsonTree(new Date()).getAsString());
            online.addProperty("ConfirmStatus", 0);
            // OrderOnlineType is 0 here, where the other tablet tests use 1, and the order carries
            // a shipping address with its area codes.
            online.addProperty("OrderOnlineType", 0);
            online.addProperty("ShippingAddress", "12 Hang Bai");
            online.addProperty("ProvinceOrCity", "VN01");
            online.addProperty("District", "VN0102");
            online.addProperty("WardOrCommune", "VN010202");
            cloud.put("OrderOnline", "OrderOnlineID", online);
            CloudSession.startApp(cloud);
            // the restaurant, in Phuc Xa (Ba Dinh, Ha Noi), works with the delivery partner
            String[][] options = {{"IsConnectAHM", "1"}, {"ProvinceOrCity", "Ha Noi"}, {"District", "Ba Dinh"}, {"WardOrCommune", "Phuc Xa"}};
            // Each option uses its option name as its DBOptionID too, which keeps the four IDs
            // distinct. They are stored for the branch after startApp and before the main screen
            // opens.
            for (String[] option : options) {
                TabletSession.sql("INSERT INTO DBOption (DBOptionID, BranchID, OptionID, OptionValue) VALUES (?, ?, ?, ?)", option[0], cloud.getBranchId(), option[0], option[1]);
            }
            TabletSession.startMain();
            FragmentActivity screen = Robolectric.buildActivity(OrderOnlineManagementActivity.class,
                    OrderOnlineManagementActivity.newIntent(RuntimeEnvironment.getApplication())).setup().visible().get();
            RecyclerView list = screen.findViewById(R.id.recyclerView);
            CloudSession.await(() -> list.getChildCount() > 0);
            TabletSession.idle();
            DrawnScreen.tap(list.getChildAt(0));
            TabLayout tabs = screen.findViewById(R.id.tabLayout);
            CloudSession.await(tabs::isShown);
            // The tabs appear only once the picked order's detail shows, hence the wait before tab
            // 1 is tapped.
            DrawnScreen.tap(tabs.getTabAt(1).view);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // a frame drawn lets the pager finish its scroll to the tab
            DrawnScreen.draw(screen.getWindow().getDecorView(), "online-order-delivery-tab");

            // the partner picked on its list: its services with their fees, the first one's as the delivery fee
            DrawnScreen.tap(screen.findViewById(R.id.spnDeliveryPartner));
            // The partner spinner's drop-down is the application's latest popup window. Its
            // content is a ListView, and row 1 is the partner that gets picked.
            ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            DrawnScreen.touch(rows.getChildAt(1));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a list row takes its click after its tap and pressed times
            Spinner services = screen.findViewById(R.id.spnDeliveryService);
            // The wait ends when the partner's two services have loaded. The selected service is
            // expected to be the first, Bike at 25,000, and its fee to fill tvShipMoney.
            CloudSession.await(() -> services.getCount() == 2);
            TabletSession.idle();
            DrawnScreen.draw(screen.getWindow().getDecorView(), "online-order-delivery-partner");
            assertEquals("Bike (25,000)", ((TextView) services.getSelectedView().findViewById(R.id.view_spinner_txtTitle)).getText().toString());
            assertEquals("25,000", ((TextView) screen.findViewById(R.id.tvShipMoney)).getText().toString());
        } finally {
            cloud.stop();
        }
    }
}
