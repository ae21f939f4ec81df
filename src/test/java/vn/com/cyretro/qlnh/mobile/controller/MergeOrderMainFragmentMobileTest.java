package vn.com.cyretro.qlnh.mobile.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.dialog.TableDialog;
import vn.com.cyretro.qlnh.enums.OrderButtonType;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.mobile.RealTabHost;
import vn.com.cyretro.qlnh.mobile.adapter.OrderListAdapter;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.sync.CloudSession;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncErrorType;

/**
 * Two tables' orders merged on a phone that saves orders through the restaurant's server (the
 * branch's AllowSaveAndPrintOrderMobile and multi-serve options): the merge reads both orders
 * from the server and saves them there as one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApplication.class, qualifiers = MobileSession.PHONE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MergeOrderMainFragmentMobileTest {

    private static void option(CloudStandIn cloud, String id) {
        JsonObject option = new JsonObject();
        option.addProperty("DBOptionID", id);
        option.addProperty("OptionID", id);
        option.addProperty("OptionValue", "1");
        option.addProperty("BranchID", cloud.getBranchId());
        cloud.put("DBOption", "DBOptionID", option);
    }

    private static void lists(View view, List<RecyclerView> found) {
        if (view instanceof RecyclerView) {
            found.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static boolean licenceAlertShown(MobileTabMainActivity main) {
        try {
            return DrawnScreen.lines(TableDialog.topWindow()).contains(main.getString(R.string.license_title_over));
        } catch (Exception e) {
            return false;
        }
    }

    /** On a phone that saves its orders itself: the card's Menu > Merge, the other table's order ticked, Ok; the merged order reads the sum of its lines. */
    @Test
    @Config(shadows = RealTabHost.class)
    public void twoTablesOrdersMergedOnThePhoneReadTheSumOfTheirLines() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            CloudSession.order(cloud, "o1", "000001", "T1"); // 70,000 each
            CloudSession.order(cloud, "o2", "000002", "T2");
            CloudSession.startApp(cloud);
            MobileTabMainActivity main = MobileSession.startMainScreen();
            // the licence alert that the server's refusal brings up comes first, then the card's Menu > Merge
            CloudSession.await(() -> { MobileSession.settle(); return licenceAlertShown(main); });
            MobileTabMainActivityTest.cardAction(main, OrderButtonType.MERGER_ORDER);
            List<RecyclerView> pages = new ArrayList<>();
            lists(main.findViewById(R.id.viewpagerMap), pages);
            DrawnScreen.draw(main.getWindow().getDecorView(), "merge-order-local");
            DrawnScreen.touch(pages.get(0).getChildAt(0));
            MobileSession.settle();
            DrawnScreen.tap(main.findViewById(R.id.btnOk));
            List<String> answers = Arrays.asList(main.getString(R.string.merge_order_msg_success), main.getString(R.string.merge_order_msg_fail));
            CloudSession.await(() -> { MobileSession.settle(); return answers.contains(TabletSession.lastMessage()); });
            assertEquals(main.getString(R.string.merge_order_msg_success), TabletSession.lastMessage());

            assertEquals("1 140000.0 4", TabletSession.value("SELECT COUNT(*) || ' ' || MAX(TotalAmount) FROM [Order] WHERE IFNULL(EditMode, 0) <> 3")
                    + " " + TabletSession.value("SELECT COUNT(*) FROM OrderDetail"));
            // the next sync takes the merged order up, its lines with it
            assertEquals(EnumSyncErrorType.Success.getValue(), CloudSession.syncAll());
            double total = 0;
            for (JsonObject row : cloud.rows("Order")) {
                total += row.get("OrderID").getAsString().equals("o1") ? row.get("TotalAmount").getAsDouble() : 0;
            }
            assertEquals(140000, total, 0);
            int lines = 0;
            for (JsonObject line : cloud.rows("OrderDetail")) {
                lines += line.get("OrderID").getAsString().equals("o1") ? 1 : 0;
            }
            assertEquals(4, lines);
            // the merged-away order goes from the server too, as the tablet's merge leaves it
            for (JsonObject row : cloud.rows("Order")) {
                assertEquals("o1", row.get("OrderID").getAsString());
            }
        } finally {
            cloud.stop();
        }
    }

    @Test
    public void twoTablesOrdersAreMergedOnTheServer() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            option(cloud, "AllowSaveAndPrintOrderMobile");
            option(cloud, "IsAllowMutilServeDishNew");
            CloudSession.order(cloud, "o1", "000001", "T1");
            CloudSession.order(cloud, "o2", "000002", "T2");
            CloudSession.startApp(cloud);
            MobileTabMainActivity main = MobileSession.startMainScreen();
            // the order card's Merge, as its button opens the merge screen (the card list has no room to tap on)
            MobileOrderHelper.mergeOrder(SQLiteOrderBL.getInstance().getOrderByOrderID("o1"), main);
            MobileSession.settle();
            // the screen's title names the order and its table
            assertEquals("000001 Table T1", ((TextView) main.findViewById(R.id.title_toolbar2)).getText().toString());
            TabletSession.click(main.findViewById(R.id.btnOk));
            assertEquals(main.getString(R.string.merge_order_msg_not_select_order_phone), TabletSession.lastMessage());

            List<RecyclerView> pages = new ArrayList<>();
            lists(main.findViewById(R.id.viewpagerMap), pages);
            RecyclerView all = pages.get(0);
            MobileSession.settle();
            DrawnScreen.draw(main.getWindow().getDecorView(), "merge-order");
            assertFalse(DrawnScreen.lines(main.findViewById(R.id.realcontentother)).contains("Try again"));
            // the screen hides the main screen under it; the other order's card reads its table,
            // number and guests, and a finger on it picks it
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.realcontentother).getView().isOpaque());
            View row = all.getChildAt(0);
            assertEquals(Arrays.asList("Table name T2", "Order no 000002", "People 2"), DrawnScreen.lines(row));
            DrawnScreen.touch(row);
            MobileSession.settle();
            assertTrue(all.getChildAt(0).findViewById(R.id.ivCheck).isShown());
            TabletSession.click(main.findViewById(R.id.btnOk));
            for (int i = 0; i < 40 && !main.getString(R.string.merge_order_msg_success).equals(TabletSession.lastMessage()); i++) {
                MobileSession.settle();
            }
            assertEquals(main.getString(R.string.merge_order_msg_success), TabletSession.lastMessage());

            assertEquals(1, cloud.rows("Order").size());
            assertEquals("o1", cloud.rows("Order").get(0).get("OrderID").getAsString());
            for (JsonObject line : cloud.rows("OrderDetail")) {
                assertEquals("o1", line.get("OrderID").getAsString());
            }
            assertEquals(4, cloud.rows("OrderDetail").size());
            assertEquals(140000, cloud.rows("Order").get(0).get("TotalAmount").getAsDouble(), 0);
            assertNull(TabletSession.value("SELECT OrderID FROM [Order] WHERE OrderID = 'o2' AND IFNULL(EditMode, 0) <> 3"));
        } finally {
            cloud.stop();
        }
    }

    /**
     * Move table from the order card's menu: the map screen hides the order list under it and
     * takes its touches; a finger picks T2 and OK moves the order there.
     */
    @Test
    public void anOrderIsMovedToAnotherTableByFinger() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            CloudSession.order(cloud, "o1", "000001", "T1");
            CloudSession.startApp(cloud);
            MobileTabMainActivity main = MobileSession.startMainScreen();
            // the card's Move table key, as the card's menu calls it (the card list has no room to tap on)
            RecyclerView cards = main.findViewById(R.id.recycler);
            OrderListAdapter adapter = (OrderListAdapter) cards.getAdapter();
            OrderListAdapter.OrderViewHolder card = adapter.createViewHolder(cards, adapter.getItemViewType(0));
            adapter.bindViewHolder(card, 0);
            ((vn.com.cyretro.qlnh.view.OrderButtonViewLayout.IOrderButtonListener) card).onButtonForrwardTable(null, SQLiteOrderBL.getInstance().getOrderByOrderID("o1"));
            MobileSession.settle();
            DrawnScreen.draw(main.getWindow().getDecorView(), "move-table");
            // its loading view shows nothing while nothing loads
            assertFalse(DrawnScreen.lines(main.findViewById(R.id.realcontentother)).contains("Try again"));
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.realcontentother).getView().isOpaque());
            List<RecyclerView> pages = new ArrayList<>();
            lists(main.findViewById(R.id.viewpagerMap), pages);
            DrawnScreen.touch(pages.get(0).getChildAt(1));
            MobileSession.settle();
            DrawnScreen.touch(main.findViewById(R.id.btnOk));
            MobileSession.settle();
            assertEquals("T2", TabletSession.value("SELECT DinningTableName FROM DinningTableReference WHERE RefID = 'o1'"));
        } finally {
            cloud.stop();
        }
    }
}
