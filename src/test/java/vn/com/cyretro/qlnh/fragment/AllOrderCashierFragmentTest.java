/*
 * Drives the tablet's order list end to end under Robolectric. Fingers are MotionEvents dispatched
 * to a window's decor view, so hit-testing and popup timing take part. Each test seeds the local
 * database and cached preferences through TabletSession, or seeds rows on a cloud object from
 * CloudStandIn, then opens MainActivity and switches to the order tab. It then acts on cards,
 * tabs, spinners and dialogs found through the fragment managers that own them. Print tests point
 * the check-list printer at a NetworkPrinterListener and count the ink rows it received; cloud
 * tests await rows changed on the cloud side. ShadowView's real draw traversals are a global
 * switch, so the one test that turns them on relies on the @After method to turn them off again.
 */
package vn.com.cyretro.qlnh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.PaymentActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.dialog.CancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.DeliveryInfoDialog;
import vn.com.cyretro.qlnh.dialog.ShowCaseAddOrderDialog;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * The order list on the tablet: on its first start the guide over it names the add button's three
 * choices, and a tap on the dimmed layer away from them closes it; its tabs, filters, search and
 * list take a finger.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllOrderCashierFragmentTest {

    /**
     * Unlike the other tests, this one sets no CACHED_SHOWCASE_ADD_ORDER flag before start. It
     * expects the add-order guide to be open already as a child of the list fragment, found with
     * the dialog class's simple name as its tag.
     */
    @Test
    public void theFirstStartGuideNamesTheChoicesAndClosesOnATapOutside() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        MainActivity activity = TabletSession.startMain();
        TabletSession.click(activity.findViewById(R.id.tvTabOrder));
        AllOrderCashierFragment orderList = activity.getOrderFragmentHolder().getAllOrderCashierFragment();
        String tag = ShowCaseAddOrderDialog.class.getSimpleName();
        DialogFragment guide = (DialogFragment) orderList.getChildFragmentManager().findFragmentByTag(tag);
        // A dialog's views live in their own window, so lookups and touches go through that
        // window's decor view and not the activity's.
        View window = guide.getDialog().getWindow().getDecorView();

        // The two arrays run in parallel: index i pairs a choice's layout with the label its first
        // child must show. For example, i = 1 pairs the delivery layout with the delivery spinner
        // string. Both children must be on screen, but only the first is read as text.
        int[] choices = {R.id.layout_add_order_at_restaurant, R.id.layout_add_order_delivery, R.id.layout_add_order_bring_home};
        String[] words = {activity.getString(R.string.delivery_label_dine_in), activity.getString(R.string.order_list_spn_delivery), activity.getString(R.string.order_list_spn_take_away)};
        for (int i = 0; i < choices.length; i++) {
            ViewGroup choice = window.findViewById(choices[i]);
            DrawnScreen.assertOnScreen(choice.getChildAt(0));
            DrawnScreen.assertOnScreen(choice.getChildAt(1));
            assertEquals(words[i], ((TextView) choice.getChildAt(0)).getText().toString());
        }
        DrawnScreen.draw(window, "add_order_guide");

        // a finger on the dimmed layer, at the top left, away from the choices
        long now = SystemClock.uptimeMillis();
        // Down and up carry the same downTime and eventTime, so no time passes between them and no
        // move comes in between.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, 40, 40, 0);
            window.dispatchTouchEvent(event);
            // Each obtained event is recycled after its dispatch, since MotionEvent.obtain hands
            // out pooled instances.
            event.recycle();
        }
        // Idling lets the work posted by the dismissal run before the tag is looked up again. A
        // null lookup means the guide fragment was removed from the manager, not only hidden.
        TabletSession.idle();
        assertNull(orderList.getChildFragmentManager().findFragmentByTag(tag));
    }

    /**
     * Here the add guide is kept closed by setting CACHED_SHOWCASE_ADD_ORDER before start, so the
     * list itself takes the fingers.
     */
    @Test
    public void theListTabsFiltersAndButtonsTakeAFinger() throws Exception {
        // frames are drawn, as on a device: the pull-to-refresh calls its listener when its
        // circle's move ends in a drawn frame
        ShadowView.setUseRealDrawTraversals(true);
        TabletSession.login();
        TabletSession.restaurant();
        // Inserts one FeatureApply row per row of National, each with the code
        // OrderHandoverFeature and that row's language.
        TabletSession.sql("INSERT INTO FeatureApply (FeatureApplyID, FeatureCode, Language) SELECT 'f1', 'OrderHandoverFeature', Language FROM National");
        CachedPreferences.getInstance().putBoolean("CACHED_SHOWCASE_ADD_ORDER", true);
        // B1's order is this cashier's; the take-away order another cashier's
        TabletSession.sql("INSERT INTO [Order] (OrderID, BranchID, OrderNo, OrderStatus, OrderType, TotalAmount, EditMode, OrderDate, TableName, EmployeeID, CreatedDate)"
                + " VALUES ('o1', 'b1', '000001', 1, 1, 55000, 1, datetime('now'), 'B1', 'e1', datetime('now')),"
                + " ('o2', 'b1', '000002', 1, 2, 50000, 1, datetime('now'), '', 'e2', datetime('now'))");
        MainActivity activity = TabletSession.startMain();
        TabletSession.click(activity.findViewById(R.id.tvTabOrder));
        View root = activity.getWindow().getDecorView();
        View screen = activity.getOrderFragmentHolder().getAllOrderCashierFragment().getView();
        RecyclerView cards = screen.findViewById(R.id.recyclerOrderList);
        RecyclerView types = screen.findViewById(R.id.rcOrderType);
        // With the filter left at its first row, only o1, whose EmployeeID is e1, is listed and o2
        // is left out.
        assertEquals(1, cards.getAdapter().getItemCount());

        // All orders, not only mine
        touch(root, screen.findViewById(R.id.spn_order_filter), 0);
        // Row 1 of the filter's popup widens the list to both seeded orders.
        pick(1);
        assertEquals(2, cards.getAdapter().getItemCount());

        // a tap and a downward swipe on the list's free area and on a card; the swipe reloads
        // the list, which then holds the order saved meanwhile
        TabletSession.sql("INSERT INTO [Order] (OrderID, BranchID, OrderNo, OrderStatus, OrderType, TotalAmount, EditMode, OrderDate, TableName, EmployeeID, CreatedDate)"
                + " VALUES ('o3', 'b1', '000003', 1, 1, 5000, 1, datetime('now'), 'B2', 'e1', datetime('now'))");
        // o3 was inserted after the list loaded and before any gesture, so the count of 3 checked
        // below needs a reload after that insert. The amount view is looked up now because the
        // card that holds it is the one swiped.
        View amount = cards.getChildAt(0).findViewById(R.id.tvTotalAmount);
        // dy 0 gives three events 20 ms apart: down, one move at the same point, and up.
        touch(root, cards, 0);
        touch(root, amount, 0);
        // dy 400 gives a down, then eleven moves 40 px apart over 200 ms, then an up 400 px below
        // where the finger went down.
        touch(root, amount, 400);
        // Not refreshing by now means the reload the swipe began has already ended during the idle
        // inside touch.
        assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.swipeRefreshingLayoutOrderList)).isRefreshing());
        assertEquals(3, cards.getAdapter().getItemCount());
        DrawnScreen.draw(root, "order_list");

        // search by order number
        touch(root, screen.findViewById(R.id.spinnerSearchType), 0);
        // Row 1 of the search-type list switches the field to order numbers, which the hint then
        // names.
        pick(1);
        assertEquals(activity.getString(R.string.order_list_hint_find_by_no_order), ((TextView) screen.findViewById(R.id.autoTextSearch)).getHint().toString());
        ((TextView) screen.findViewById(R.id.autoTextSearch)).setText("000003");
        // Idling lets whatever the text change posted run before the clear button is pressed.
        TabletSession.idle();
        touch(root, screen.findViewById(R.id.imgBtnClearSearchText), 0);
        assertEquals("", ((TextView) screen.findViewById(R.id.autoTextSearch)).getText().toString());

        // the take-away tab lists its one order
        View takeAway = types.getChildAt(1);
        // The second tab's label carries its order count in brackets. Of o1, o2 and o3, only o2 is
        // the take-away.
        assertEquals(activity.getString(R.string.order_list_spn_take_away) + " (1)", ((TextView) takeAway.findViewById(R.id.tvName)).getText().toString());
        touch(root, takeAway, 0);
        // Choosing the tab narrows the cards to that one order, even though the filter still shows
        // all orders.
        assertEquals(1, cards.getAdapter().getItemCount());

        // This test sets no QUICK_TYPE_ORDER_WHEN_ADD_ORDER, and the add button is expected to
        // lead straight to the add screen. The tests that set it meet the choices dialog first.
        touch(root, screen.findViewById(R.id.fabAddOrder), 0);
        DrawnScreen.assertOnScreen(activity.getOrderFragmentHolder().getAddOrderFragment().getView());
    }

    /**
     * With QUICK_TYPE_ORDER_WHEN_ADD_ORDER set, the add button opens the choices dialog. The saved
     * order is read back in one query, and the take-away tab's count is checked.
     */
    @Test
    public void aTakeAwayAddedWithTheAddButtonShowsUnderTakeAwayWithItsCount() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        CachedPreferences.getInstance().putBoolean("CACHED_SHOWCASE_ADD_ORDER", true);
        CachedPreferences.getInstance().putBoolean("QUICK_TYPE_ORDER_WHEN_ADD_ORDER", true);
        MainActivity activity = TabletSession.startMain();
        TabletSession.click(activity.findViewById(R.id.tvTabOrder));
        View root = activity.getWindow().getDecorView();
        View screen = activity.getOrderFragmentHolder().getAllOrderCashierFragment().getView();

        // the add button, then Take away on its choices
        touch(root, screen.findViewById(R.id.fabAddOrder), 0);
        // The choices dialog is owned by the order fragment holder's child manager, not by the
        // list fragment that owns the first-start guide.
        DialogFragment choices = (DialogFragment) activity.getOrderFragmentHolder().getChildFragmentManager()
                .findFragmentByTag(ShowCaseAddOrderDialog.class.getSimpleName());
        View window = choices.getDialog().getWindow().getDecorView();
        // The button inside the dialog is touched through the dialog's own decor view, since
        // events sent to the activity window do not reach it.
        touch(window, window.findViewById(R.id.btn_add_order_bring_home), 0);

        // Tra da twice, Save
        View order = activity.getOrderFragmentHolder().getAddOrderFragment().getView();
        RecyclerView menu = order.findViewById(R.id.frag_order_recycleview_product);
        // Two taps on menu row 0 put two of that item on the order; the holder is looked up again
        // for each tap.
        touch(root, menu.findViewHolderForAdapterPosition(0).itemView, 0);
        touch(root, menu.findViewHolderForAdapterPosition(0).itemView, 0);
        touch(root, order.findViewById(R.id.viewBtnSave), 0);
        // Joining the columns with bars checks three values in one query. The query has no WHERE
        // because the saved order is the only Order row. 10000.0 is the total of the two taps, and
        // the .0 shows the total comes back as a real.
        assertEquals("2|8|10000.0", TabletSession.value("SELECT OrderType || '|' || OrderStatus || '|' || TotalAmount FROM [Order]"));

        RecyclerView types = screen.findViewById(R.id.rcOrderType);
        RecyclerView cards = screen.findViewById(R.id.recyclerOrderList);
        // Tab 1 is touched after the save, and its label's count is then read from the same child.
        touch(root, types.getChildAt(1), 0);
        DrawnScreen.draw(root, "take_away_tab");
        assertEquals(activity.getString(R.string.order_list_spn_take_away) + " (1)", ((TextView) types.getChildAt(1).findViewById(R.id.tvName)).getText().toString());
        assertEquals(1, cards.getAdapter().getItemCount());
    }

    /**
     * A dine-in order goes through the table picker: a second area's tab, one table's tile,
     * Accept, one item and Save. The order is then checked against its table reference.
     */
    @Test
    public void aDineInOrderIsSavedOnTheTableAFingerPicksInTheSecondArea() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        // Area a2 holds one table, t3, at 150,150 and 80 by 80, so the picker has a second tab
        // with a single tile.
        TabletSession.sql("INSERT INTO Area (AreaID, BranchID, AreaName, MISACode, IsLeaf, Grade) VALUES ('a2', 'b1', 'Tang 2', '0.2', 1, 1)");
        TabletSession.sql("INSERT INTO MapObject (MapObjectID, AreaID, MapObjectName, MapObjectType, LeftPosition, TopPosition, Width, Height, TemplateID, Capacity) VALUES ('t3', 'a2', 'VIP 1', 1, 150, 150, 80, 80, 1, 6)");
        CachedPreferences.getInstance().putBoolean("CACHED_SHOWCASE_ADD_ORDER", true);
        CachedPreferences.getInstance().putBoolean("QUICK_TYPE_ORDER_WHEN_ADD_ORDER", true);
        MainActivity activity = TabletSession.startMain();
        TabletSession.click(activity.findViewById(R.id.tvTabOrder));
        View root = activity.getWindow().getDecorView();
        // The add button, then the dine-in choice, then the add screen's table selector: each
        // opens the next step.
        touch(root, activity.getOrderFragmentHolder().getAllOrderCashierFragment().getView().findViewById(R.id.fabAddOrder), 0);
        View choices = ((DialogFragment) activity.getOrderFragmentHolder().getChildFragmentManager()
                .findFragmentByTag(ShowCaseAddOrderDialog.class.getSimpleName())).getDialog().getWindow().getDecorView();
        touch(choices, choices.findViewById(R.id.btn_add_order_at_restaurant), 0);
        AddOrderFragment add = activity.getOrderFragmentHolder().getAddOrderFragment();
        touch(root, add.getView().findViewById(R.id.viewTableSelector), 0);

        // the second area's tab, then a finger on VIP 1's tile
        View picker = ((DialogFragment) add.getChildFragmentManager().findFragmentByTag("AddOrderSelectTableDialog")).getDialog().getWindow().getDecorView();
        // Child 1 of the diagram's tab row is taken as a2's tab.
        touch(picker, ((RecyclerView) picker.findViewById(R.id.frag_diagram_recycleview)).getChildAt(1), 0);
        // The tile is found by the MapObjectID kept under its view tag key, not by position, so
        // the map's layout order does not matter.
        View tile = TabletSession.findTagged(picker, R.id.view_key_mapobject_id, "t3");
        DrawnScreen.touch(tile);
        TabletSession.idle();
        DrawnScreen.draw(picker, "add_order_table_picker");
        // the map's frame takes the room: the tile is drawn at its art's size, a finger's at least
        int finger = (int) (48 * tile.getResources().getDisplayMetrics().density);
        // 48 dp in px: 48 at density 1, 96 at density 2. On failure the message prints the tile's
        // size as WxH.
        assertTrue(tile.getWidth() + "x" + tile.getHeight(), tile.getWidth() >= finger && tile.getHeight() >= finger);
        // The picker names the chosen table before Accept closes it.
        assertEquals("VIP 1", ((TextView) picker.findViewById(R.id.tvTableSelected)).getText().toString());
        touch(picker, picker.findViewById(R.id.dialog_key_btnAccept), 0);

        View order = add.getView();
        touch(root, ((RecyclerView) order.findViewById(R.id.frag_order_recycleview_product)).findViewHolderForAdapterPosition(0).itemView, 0);
        touch(root, order.findViewById(R.id.viewBtnSave), 0);
        // The join links the order to its table through DinningTableReference.RefID, so a row
        // exists only if the save recorded table t3; the first value is the order type.
        assertEquals("1|VIP 1", TabletSession.value("SELECT o.OrderType || '|' || r.DinningTableName FROM [Order] o"
                + " JOIN DinningTableReference r ON r.RefID = o.OrderID WHERE r.MapObjectID = 't3'"));
    }

    /**
     * A cashier with an open shift sees two cards. The served one shows its button row and no
     * booking actions, and the take-away's Take bill starts PaymentActivity for o2.
     */
    @Test
    public void eachCardShowsItsOwnActionsAndATakeAwayBillIsTakenByAFinger() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        CachedPreferences.getInstance().putBoolean("CACHED_SHOWCASE_ADD_ORDER", true);
        // a cashier whose shift is open
        CachedPreferences.getInstance().putString("Cache_UserInfo", "{\"EmployeeID\":\"e1\",\"FullName\":\"Nguyen An\",\"ListRole\":\"5\"}");
        // loadUserRole reads the cached user again, so the role just written takes effect before
        // the activity starts.
        AppController.loadUserRole();
        TabletSession.sql("INSERT INTO ShiftRecord (ShiftRecordID, EmployeeID, CashierID, BranchID, StartTime) VALUES ('s1', 'e1', 'e1', 'b1', datetime('now'))");
        // B1's order is served at the table; the other is a take-away
        TabletSession.sql("INSERT INTO [Order] (OrderID, BranchID, OrderNo, OrderStatus, OrderType, TotalAmount, EditMode, OrderDate, TableName, EmployeeID, CreatedDate)"
                + " VALUES ('o1', 'b1', '000001', 1, 1, 55000, 1, datetime('now'), 'B1', 'e1', datetime('now')),"
                + " ('o2', 'b1', '000002', 1, 2, 50000, 1, datetime('now'), '', 'e1', datetime('now'))");
        MainActivity activity = TabletSession.startMain();
        TabletSession.click(activity.findViewById(R.id.tvTabOrder));
        RecyclerView cards = activity.getOrderFragmentHolder().getAllOrderCashierFragment().getView().findViewById(R.id.recyclerOrderList);
        View served = null;
        View takeAway = null;
        // Cards are told apart by whether they hold lnButtonRoot: the one that does is taken as
        // the served order and any other as the take-away. Both variables end up set only if
        // exactly one of the two cards has that row.
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            if (card.findViewById(R.id.lnButtonRoot) != null) {
                served = card;
            } else {
                takeAway = card;
            }
        }
        DrawnScreen.draw(activity.getWindow().getDecorView(), "order_cards");

        // the served order's actions are its row of buttons: no booking's Check in or Cancel
        assertFalse(served.findViewById(R.id.layoutCheckIn).isShown());
        assertFalse(served.findViewById(R.id.layoutCancelBooking).isShown());
        DrawnScreen.assertOnScreen(served.findViewById(R.id.lnButtonRoot));
        // a finger on the take-away's Take bill opens its payment
        DrawnScreen.touch(takeAway.findViewById(R.id.layoutPayment));
        TabletSession.idle();
        // Robolectric only records a started activity; getNextStartedActivity returns its Intent
        // so the target class and the order_id extra can be checked.
        Intent payment = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("o2", payment.getStringExtra("order_id"));
    }

    /**
     * A check list printed from B1's card: its hot pot was ordered without picking materials, and
     * the dish after it and the dishes' total are still printed.
     */
    @Test
    public void aCheckListPrintsTheRowsAfterADishByMaterialWithoutMaterials() throws Exception {
        // the hot pot is a dish made by material (type 2), here with no material lines under it
        byte[] ticket = printedCheckList("('d1', 'o1', 'i3', 'Lau ca', 'Noi', 1, 2, 2, 1, 1, NULL), ('d2', 'o1', 'i1', 'Pho bo', 'Bat', 2, 1, 1, 1, 2, NULL)");
        // the ticket's lines: its title, order, table, date, the columns' header and its rule,
        // Lau ca, Pho bo and the dishes' total
        assertEquals(9, inkedLines(ticket));
    }

    /** A check list printed from B1's card: a combo's long line of dishes wraps inside the paper's width. */
    @Test
    public void aCheckListIsAsWideAsThePaperAndACombosDishesWrap() throws Exception {
        // Row d1 is the combo, and d2 to d7 name it as ParentID, so six long dish names sit under
        // one combo line. Below, bytes 6 and 7 are read as the little-endian width field of a
        // raster header taken to start at byte 2: 72 = 72 + 0 * 256, and 72 * 8 = 576 dots.
        byte[] ticket = printedCheckList("('d1', 'o1', 'i3', 'Combo gia dinh', 'Suat', 1, 4, 4, 1, 1, NULL),"
                + " ('d2', 'o1', 'i1', 'Pho bo tai nam', 'Bat', 2, 1, 1, 1, 2, 'd1'), ('d3', 'o1', 'i4', 'Com rang dua bo', 'Dia', 1, 1, 1, 1, 3, 'd1'),"
                + " ('d4', 'o1', 'i5', 'Goi cuon tom thit', 'Cuon', 4, 1, 1, 1, 4, 'd1'), ('d5', 'o1', 'i2', 'Tra chanh mat ong', 'Coc', 4, 1, 1, 1, 5, 'd1'),"
                + " ('d6', 'o1', 'i6', 'Nem ran Ha Noi', 'Dia', 3, 1, 1, 1, 6, 'd1'), ('d7', 'o1', 'i7', 'Canh chua ca loc', 'Bat', 1, 1, 1, 1, 7, 'd1')");
        // 72 bytes of dots on a row: the 576 dots that K80 paper prints
        assertEquals(72, (ticket[6] & 0xFF) | (ticket[7] & 0xFF) << 8);
    }

    /**
     * Order o1 at B1 with the given OrderDetail rows (ID, order, item, name, unit, quantity, type,
     * origin type, status, sort order, parent), printed by a finger on its card's Menu, then Print check
     * list, at the check-list printer of the settings: a network printer on K80 paper. What the
     * printer got.
     */
    private static byte[] printedCheckList(String details) throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        CachedPreferences.getInstance().putBoolean("CACHED_SHOWCASE_ADD_ORDER", true);
        // The order's total is fixed whatever detail rows the caller passes.
        TabletSession.sql("INSERT INTO [Order] (OrderID, BranchID, OrderNo, OrderStatus, OrderType, TotalAmount, EditMode, OrderDate, TableName, EmployeeID, CreatedDate)"
                + " VALUES ('o1', 'b1', '000001', 1, 1, 250000, 1, datetime('now'), 'B1', 'e1', datetime('now'))");
        // The details text is spliced in after VALUES, so it must be one or more bracketed tuples
        // in the eleven columns listed, e.g. ('d1', 'o1', 'i1', 'Pho bo', 'Bat', 2, 1, 1, 1, 2,
        // NULL).
        TabletSession.sql("INSERT INTO OrderDetail (OrderDetailID, OrderID, ItemID, ItemName, UnitName, Quantity, InventoryItemType, InventoryItemTypeOrigin, OrderDetailStatus, SortOrder, ParentID)"
                + " VALUES " + details);
        // The listener is opened before the print settings are built, because its port goes into
        // them. try-with-resources closes it after the bytes are read, whether the steps pass or
        // throw.
        try (NetworkPrinterListener printer = new NetworkPrinterListener()) {
            PrintInfo info = new PrintInfo();
            info.setEConnectType(ConnectType.WIFI);
            info.setIpMac("127.0.0.1");
            info.setPort(printer.getPort());
            info.setEPageType(PageType.K80);
            info.setOnPrint(true);
            PrintData checkList = new PrintData();
            checkList.setPrintInfo(info);
            PrintInfoList list = new PrintInfoList();
            list.setPrintDatas(Collections.singletonList(checkList));
            // The list with its single PrintData is saved as the cached print settings and the
            // check-list switch is turned on, both before MainActivity starts.
            CommonUtils.saveCachedPrintInfo(list);
            CommonUtils.setPrinterCheckListItem(true);

            MainActivity activity = TabletSession.startMain();
            TabletSession.click(activity.findViewById(R.id.tvTabOrder));
            View root = activity.getWindow().getDecorView();
            RecyclerView cards = activity.getOrderFragmentHolder().getAllOrderCashierFragment().getView().findViewById(R.id.recyclerOrderList);
            // the card's last button, Menu, then Print check list on the list it opens
            ViewGroup buttons = cards.getChildAt(0).findViewById(R.id.lnRootButtonBox);
            // The last child of the card's button box is taken as Menu.
            touch(root, buttons.getChildAt(buttons.getChildCount() - 1), 0);
            // The menu is the latest popup the application showed, and its content view is cast
            // straight to a ListView.
            ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            View print = null;
            for (int i = 0; i < menu.getChildCount(); i++) {
                // Rows are matched by their text through KitchenSendAgainTest.lines; if several
                // rows match, the last one wins.
                if (KitchenSendAgainTest.lines(menu.getChildAt(i)).contains(activity.getString(R.string.order_list_btn_print_item_checking))) {
                    print = menu.getChildAt(i);
                }
            }
            DrawnScreen.touch(print);
            // A second of main-looper time lets the delayed work that follows the touch run.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

            // The bytes the listener received are fetched through KitchenSendTest.settled and
            // returned to the caller.
            byte[] ticket = KitchenSendTest.settled(printer, 0);
            DrawnScreen.drawPrint(ticket, "check-list-from-card");
            return ticket;
        }
    }

    /** The lines that carry ink in the first raster image (GS v 0) sent: runs of rows with a black dot, apart by blank rows. */
    private static int inkedLines(byte[] sent) {
        // Finds the first GS v 0 header by its bytes 0x1D, 'v', '0'; i + 8 <= length keeps the
        // whole eight-byte header inside the array. Byte i + 3 is skipped. The width in bytes and
        // the height in rows are little-endian words at i + 4 and i + 6.
        for (int i = 0; i + 8 <= sent.length; i++) {
            if (sent[i] == 0x1D && sent[i + 1] == 'v' && sent[i + 2] == '0') {
                int bytesWide = (sent[i + 4] & 0xFF) | (sent[i + 5] & 0xFF) << 8;
                int rows = (sent[i + 6] & 0xFF) | (sent[i + 7] & 0xFF) << 8;
                int lines = 0;
                boolean inked = false;
                // Counts blank-to-inked transitions, so rows blank, ink, ink, blank, ink give 2. A
                // row is inked if any of its bytes is non-zero, and the inner loop stops at the
                // first such byte.
                for (int y = 0; y < rows; y++) {
                    boolean dot = false;
                    for (int x = 0; x < bytesWide && !dot; x++) {
                        int at = i + 8 + y * bytesWide + x;
                        // A byte past the array's end counts as blank instead of throwing, so a
                        // cut-off image still yields a count.
                        dot = at < sent.length && sent[at] != 0;
                    }
                    lines += dot && !inked ? 1 : 0;
                    inked = dot;
                }
                return lines;
            }
        }
        // With no raster header found, the count is 0.
        return 0;
    }

    @Test
    public void aDeliveryAddedWithTheAddButtonShowsUnderWaitingDeliveryWithItsCount() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        // Customer k1 is what the form's search finds, and its phone and address come from this
        // row.
        TabletSession.sql("INSERT INTO Customer (CustomerID, CustomerName, Tel, Address) VALUES ('k1', 'Lan', '0909123456', '12 Hang Bai')");
        // the form shows its city, district and ward pickers where the restaurant publishes coupons
        TabletSession.sql("INSERT INTO DBOption (DBOptionID, OptionID, OptionValue) VALUES ('o1', 'IsPublishCoupon', '1')");
        CachedPreferences.getInstance().putBoolean("CACHED_SHOWCASE_ADD_ORDER", true);
        CachedPreferences.getInstance().putBoolean("QUICK_TYPE_ORDER_WHEN_ADD_ORDER", true);
        MainActivity activity = TabletSession.startMain();
        TabletSession.click(activity.findViewById(R.id.tvTabOrder));
        View root = activity.getWindow().getDecorView();
        View screen = activity.getOrderFragmentHolder().getAllOrderCashierFragment().getView();

        // the add button, then Delivery on its choices: the delivery form opens
        touch(root, screen.findViewById(R.id.fabAddOrder), 0);
        DialogFragment choices = (DialogFragment) activity.getOrderFragmentHolder().getChildFragmentManager()
                .findFragmentByTag(ShowCaseAddOrderDialog.class.getSimpleName());
        View window = choices.getDialog().getWindow().getDecorView();
        // Logs are cleared just before the delivery choice, so the throwable check further down
        // sees only what this flow logged.
        ShadowLog.clear();
        touch(window, window.findViewById(R.id.btn_add_order_delivery), 0);
        AddOrderFragment add = activity.getOrderFragmentHolder().getAddOrderFragment();
        // The form is a child of the add screen, not of the holder that owns the choices dialog.
        DialogFragment form = (DialogFragment) add.getChildFragmentManager().findFragmentByTag(DeliveryInfoDialog.class.getSimpleName());
        View formWindow = form.getDialog().getWindow().getDecorView();

        // the customer: Lan, searched and picked; her phone and address fill in
        ((TextView) formWindow.findViewById(R.id.etAutoCompleteSearch)).setText("Lan");
        // The search button opens the results popup, and row 0 of that popup is taken as k1.
        touch(formWindow, formWindow.findViewById(R.id.imgSearch), 0);
        ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        DrawnScreen.touch(rows.getChildAt(0).findViewById(R.id.root));
        TabletSession.idle();
        assertEquals("12 Hang Bai", ((TextView) formWindow.findViewById(R.id.dialog_info_customer_etAddress)).getText().toString());
        // her delivery addresses, the default one first with its Default tag; closed again
        TabletSession.sql("INSERT INTO DeliveryAddress (DeliveryAddressID, CustomerID, AddressFull, PhoneNumber, IsDefault) VALUES ('d1', 'k1', '12 Hang Bai', '0909123456', 1), ('d2', 'k1', '5 Ly Thai To', '0909123456', 0)");
        // The addresses are inserted after the customer was picked and before this button, so the
        // list must be read when it opens.
        touch(formWindow, formWindow.findViewById(R.id.btnSelectAddress), 0);
        TabletSession.idle();
        View addresses = ((DialogFragment) form.getChildFragmentManager().findFragmentByTag("ListDeliveryAddressDialog")).getDialog().getWindow().getDecorView();
        DrawnScreen.draw(addresses, "delivery_addresses");
        // Child 0 must be d1, the row with IsDefault 1, and its tag must show the default label.
        TextView tag = ((RecyclerView) addresses.findViewById(R.id.rcvData)).getChildAt(0).findViewById(R.id.tvDefault);
        DrawnScreen.assertOnScreen(tag);
        assertEquals(activity.getString(R.string.delivery_address_label_default), tag.getText().toString());
        touch(addresses, addresses.findViewById(R.id.btnCancel), 0);
        // the shipped places: Ha Noi, then Hoan Kiem under it, then Hang Bai under that
        for (int place : new int[]{R.id.spnCity, R.id.spnDistrict, R.id.spnWard}) {
            // Each picker is set after the one above it, since the next list depends on the
            // previous choice; the saved codes below show that nesting.
            pickIn(formWindow, place, 2);
        }
        DrawnScreen.draw(formWindow, "delivery_form");
        touch(formWindow, formWindow.findViewById(R.id.dialog_key_btnAccept), 0);
        // nothing thrown in the form itself while it opened, took the places and saved
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // A log without a throwable gets an empty trace, so only logged exceptions are
            // checked. The top frame's class must not start with DeliveryInfoDialog's name, which
            // also covers nested and anonymous classes such as DeliveryInfoDialog$1.
            StackTraceElement[] at = item.throwable == null ? new StackTraceElement[0] : item.throwable.getStackTrace();
            assertFalse(Log.getStackTraceString(item.throwable), at.length > 0 && at[0].getClassName().startsWith(DeliveryInfoDialog.class.getName()));
        }
        // Null here means the form was removed after Accept.
        assertNull(add.getChildFragmentManager().findFragmentByTag(DeliveryInfoDialog.class.getSimpleName()));

        // Tra da twice, Save
        View order = add.getView();
        RecyclerView menu = order.findViewById(R.id.frag_order_recycleview_product);
        touch(root, menu.findViewHolderForAdapterPosition(0).itemView, 0);
        touch(root, menu.findViewHolderForAdapterPosition(0).itemView, 0);
        touch(root, order.findViewById(R.id.viewBtnSave), 0);
        // Each place is saved as a code that extends its parent's: VN0102 begins with VN01, and
        // VN010202 begins with VN0102.
        assertEquals("3|8|Lan|VN01|VN0102|VN010202", TabletSession.value("SELECT OrderType || '|' || OrderStatus || '|' || CustomerName"
                + " || '|' || ProvinceOrCity || '|' || District || '|' || WardOrCommune FROM [Order]"));

        RecyclerView types = screen.findViewById(R.id.rcOrderType);
        // Tab 2 holds the deliveries, with the count in brackets as on the take-away tab.
        touch(root, types.getChildAt(2), 0);
        DrawnScreen.draw(root, "delivery_tab");
        assertEquals(activity.getString(R.string.order_list_spn_waiting_delivery) + " (1)", ((TextView) types.getChildAt(2).findViewById(R.id.tvName)).getText().toString());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recyclerOrderList)).getAdapter().getItemCount());
    }

    /**
     * Runs with FreshApplication on a 1280 by 800 mdpi landscape tablet configuration, like the
     * other tests that go through the cloud.
     */
    @Test
    @Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
    public void aTakeAwayCancelledWithAReasonLeavesTheListAndIsCancelledOnTheServer() throws Exception {
        // The cloud is stopped in finally, so a failed assertion does not leave it running into
        // the next test.
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            // o1 is created on the cloud side before the app starts, and the helper then turns it
            // into a take-away.
            CloudSession.order(cloud, "o1", "000001", "T1");
            cancelTheTakeAwayByFinger(cloud);
            // The cloud's first Order row is read back after the cancel; it must carry the status
            // and the chosen reason's name.
            JsonObject cancelled = cloud.rows("Order").get(0);
            assertEquals(5, cancelled.get("OrderStatus").getAsInt());
            assertEquals("Guest left", cancelled.get("CancelReasonName").getAsString());
        } finally {
            cloud.stop();
        }
    }

    @Test
    @Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
    public void aTakeAwayThatCameOnlineCancelledWithAReasonIsCancelledAtTheOnlineService() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            // the online order w1, confirmed into the take-away o1
            JsonObject online = new JsonObject();
            // The online order w1 starts at ConfirmStatus 1, and after the cancel the test waits
            // for 2.
            online.addProperty("OrderOnlineID", "w1");
            online.addProperty("OrderOnlineCode", "W-1");
            online.addProperty("ConfirmStatus", 1);
            online.addProperty("BranchID", cloud.getBranchId());
            cloud.put("OrderOnline", "OrderOnlineID", online);
            CloudSession.order(cloud, "o1", "000001", "T1");
            // The link is set on the cloud row after CloudSession.order creates it, and the app
            // only starts later inside the helper.
            cloud.rows("Order").get(0).addProperty("OrderOnlineID", "w1");
            cancelTheTakeAwayByFinger(cloud);
            // The online row changes some time after the cancel, so the test polls for it before
            // reading the reason.
            CloudSession.await(() -> cloud.rows("OrderOnline").get(0).get("ConfirmStatus").getAsInt() == 2);
            assertEquals("Guest left", cloud.rows("OrderOnline").get(0).get("CancelReasonName").getAsString());
        } finally {
            cloud.stop();
        }
    }

    /** A take-away made from the customer app's self-order s1, cancelled by finger, cancels s1 at the server, which answers so. */
    @Test
    @Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
    public void aTakeAwayMadeFromASelfOrderCancelledCancelsTheSelfOrder() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            // s1 points at o1, and o1 points back at s1 through the SelfOrderID added to its cloud
            // row below.
            JsonObject self = new JsonObject();
            self.addProperty("SelfOrderID", "s1");
            self.addProperty("OrderID", "o1");
            self.addProperty("SelfOrderStatus", 1);
            cloud.put("SelfOrder", "SelfOrderID", self);
            CloudSession.order(cloud, "o1", "000001", "T1");
            cloud.rows("Order").get(0).addProperty("SelfOrderID", "s1");
            cancelTheTakeAwayByFinger(cloud);
            // Waits for a LOG_SELF_ORDER entry with the given prefix, then requires the first
            // entry under that tag to end in true.
            CloudSession.await(() -> ShadowLog.getLogsForTag("LOG_SELF_ORDER").stream().anyMatch(log -> log.msg.startsWith("Cancel Self Order 5Food: ")));
            assertEquals("Cancel Self Order 5Food: true", ShadowLog.getLogsForTag("LOG_SELF_ORDER").get(0).msg);
            assertEquals(5, cloud.rows("SelfOrder").get(0).get("SelfOrderStatus").getAsInt());
        } finally {
            cloud.stop();
        }
    }

    /** The kept order o1 as a take-away, cancelled from its card with the reason "Guest left", once with none picked. */
    private static void cancelTheTakeAwayByFinger(CloudStandIn cloud) throws Exception {
        // The cloud row is edited in place before startApp, so the app starts with o1 as a
        // take-away.
        cloud.rows("Order").get(0).addProperty("OrderType", 2);
        JsonObject reason = new JsonObject();
        reason.addProperty("CancelReasonID", "r1");
        reason.addProperty("CancelReasonName", "Guest left");
        reason.addProperty("TypeCancelReason", 2);
        reason.addProperty("BranchID", cloud.getBranchId());
        // The reason is put on the cloud with the session's branch before the app starts, so the
        // cancel dialog can list it.
        cloud.put("CancelReason", "CancelReasonID", reason);
        CloudSession.startApp(cloud);
        CachedPreferences.getInstance().putBoolean("CACHED_SHOWCASE_ADD_ORDER", true);
        MainActivity activity = TabletSession.startMain();
        TabletSession.click(activity.findViewById(R.id.tvTabOrder));
        View root = activity.getWindow().getDecorView();
        AllOrderCashierFragment orderList = activity.getOrderFragmentHolder().getAllOrderCashierFragment();
        RecyclerView cards = orderList.getView().findViewById(R.id.recyclerOrderList);
        // Tab 1 narrows the list to take-aways, and o1 must be the only card there.
        touch(root, ((RecyclerView) orderList.getView().findViewById(R.id.rcOrderType)).getChildAt(1), 0);
        assertEquals(1, cards.getAdapter().getItemCount());

        // Cancel, then accept with no reason picked: asked for one
        touch(root, cards.getChildAt(0).findViewById(R.id.layoutDeleteOrder), 0);
        View dialog = ((DialogFragment) orderList.getChildFragmentManager().findFragmentByTag(CancelOrderDialog.class.getSimpleName())).getDialog().getWindow().getDecorView();
        // Accept with no reason picked must leave the dialog open and show the reason message, so
        // the same dialog view is used again.
        touch(dialog, dialog.findViewById(R.id.dialog_key_btnAccept), 0);
        assertEquals(activity.getString(R.string.cancel_order_msg_select_reason), TabletSession.lastMessage());
        ListView reasons = dialog.findViewById(R.id.dialog_question_delete_order_listview);
        // Row 0 is the one reason put on the cloud.
        touch(dialog, reasons.getChildAt(0), 0);
        touch(dialog, dialog.findViewById(R.id.dialog_key_btnAccept), 0);

        // Both the local status and the emptied list are awaited, since the cancel finishes after
        // the dialog closes.
        CloudSession.await(() -> "5".equals(TabletSession.value("SELECT OrderStatus FROM [Order] WHERE OrderID = 'o1'")));
        CloudSession.await(() -> cards.getAdapter().getItemCount() == 0);
    }

    @Test
    @Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
    public void deliveriesCancelledAreCancelledAtTheirPartnerWhichRefusesOneItCancelledBefore() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            // two deliveries sent to the partner: AHM000001 still on its way, AHM000002 the partner already cancelled
            partnerDeliveries(cloud, new String[][]{{"o1", "000001", "1"}, {"o2", "000002", "7"}});
            CloudSession.startApp(cloud);
            CachedPreferences.getInstance().putBoolean("CACHED_SHOWCASE_ADD_ORDER", true);
            MainActivity activity = TabletSession.startMain();
            TabletSession.click(activity.findViewById(R.id.tvTabOrder));
            View root = activity.getWindow().getDecorView();
            AllOrderCashierFragment orderList = activity.getOrderFragmentHolder().getAllOrderCashierFragment();
            RecyclerView cards = orderList.getView().findViewById(R.id.recyclerOrderList);
            // Tab 2 lists the two deliveries set up by partnerDeliveries.
            touch(root, ((RecyclerView) orderList.getView().findViewById(R.id.rcOrderType)).getChildAt(2), 0);
            assertEquals(2, cards.getAdapter().getItemCount());

            // each cancelled with a reason, by finger
            for (int left = 1; left >= 0; left--) {
                touch(root, cards.getChildAt(0).findViewById(R.id.layoutDeleteOrder), 0);
                View dialog = ((DialogFragment) orderList.getChildFragmentManager().findFragmentByTag(CancelOrderDialog.class.getSimpleName())).getDialog().getWindow().getDecorView();
                touch(dialog, ((ListView) dialog.findViewById(R.id.dialog_question_delete_order_listview)).getChildAt(0), 0);
                touch(dialog, dialog.findViewById(R.id.dialog_key_btnAccept), 0);
                int count = left;
                CloudSession.await(() -> cards.getAdapter().getItemCount() == count);
            }
            // Partner row 0 belongs to o1, which started at 1, so a 7 here was set by the cancel;
            // row 1 held 7 from the start.
            CloudSession.await(() -> cloud.rows("DeliveryPartnerOrder").get(0).get("PartnerStatus").getAsInt() == 7);
            // The refusal shows as a MessageDialog on the list fragment. It is awaited and then
            // idled so its text is bound before it is read.
            CloudSession.await(() -> orderList.getChildFragmentManager().findFragmentByTag("MessageDialog") != null);
            TabletSession.idle();
            DialogFragment told = (DialogFragment) orderList.getChildFragmentManager().findFragmentByTag("MessageDialog");
            // The message must equal the app's cancel-error string for partner deliveries.
            assertEquals(activity.getString(R.string.message_error_cancel_order_ahamove), ((TextView) told.getDialog().findViewById(R.id.tvMessage)).getText().toString());
        } finally {
            cloud.stop();
        }
    }

    @Test
    @Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
    public void aWaiterCancelsADeliveryWithAReasonWhichIsCancelledAtItsPartner() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            partnerDeliveries(cloud, new String[][]{{"o1", "000001", "1"}});
            CloudSession.startApp(cloud);
            // the user a waiter: the waiter's order list
            JsonObject user = JsonParser.parseString(CachedPreferences.getInstance().getStringOrNull("Cache_UserInfo")).getAsJsonObject();
            // Only ListRole changes, on the user cached by startApp, and loadUserRole reloads it
            // so the holder shows the waiter's list.
            user.addProperty("ListRole", "6");
            CachedPreferences.getInstance().putString("Cache_UserInfo", user.toString());
            AppController.loadUserRole();
            CachedPreferences.getInstance().putBoolean("CACHED_SHOWCASE_ADD_ORDER", true);
            MainActivity activity = TabletSession.startMain();
            TabletSession.click(activity.findViewById(R.id.tvTabOrder));
            View root = activity.getWindow().getDecorView();
            // The waiter's list is a different fragment, with its own grid and card view ids.
            AllOrderFragment orderList = activity.getOrderFragmentHolder().getOrderListFragment();
            RecyclerView cards = orderList.getView().findViewById(R.id.frag_all_table_recycleview_grid);
            // Waiting delivery, then the card's Delete order, with a reason
            touch(root, ((RecyclerView) orderList.getView().findViewById(R.id.rcOrderType)).getChildAt(3), 0);
            assertEquals(1, cards.getAdapter().getItemCount());
            DrawnScreen.draw(root, "waiter_order_list");
            touch(root, cards.getChildAt(0).findViewById(R.id.item_table_layoutCancelOrder), 0);
            View dialog = ((DialogFragment) orderList.getChildFragmentManager().findFragmentByTag(CancelOrderDialog.class.getSimpleName())).getDialog().getWindow().getDecorView();
            touch(dialog, ((ListView) dialog.findViewById(R.id.dialog_question_delete_order_listview)).getChildAt(0), 0);
            touch(dialog, dialog.findViewById(R.id.dialog_key_btnAccept), 0);
            CloudSession.await(() -> "5".equals(TabletSession.value("SELECT OrderStatus FROM [Order] WHERE OrderID = 'o1'")));
            CloudSession.await(() -> cloud.rows("DeliveryPartnerOrder").get(0).get("PartnerStatus").getAsInt() == 7);
        } finally {
            cloud.stop();
        }
    }

    @Test
    @Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
    public void theDeliveryFormShowsThePartnersFeesAndItsRefusalBetweenTwoCities() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            CloudSession.startApp(cloud);
            // the restaurant, in Phuc Xa (Ba Dinh, Ha Noi), works with the delivery partner; its form shows
            // the city, district and ward pickers where the restaurant publishes coupons
            String[][] options = {{"IsConnectAHM", "1"}, {"IsPublishCoupon", "1"}, {"ProvinceOrCity", "Ha Noi"}, {"District", "Ba Dinh"}, {"WardOrCommune", "Phuc Xa"}};
            // Each option row uses its OptionID as its DBOptionID and the cloud's branch, all
            // bound through the ? placeholders.
            for (String[] option : options) {
                TabletSession.sql("INSERT INTO DBOption (DBOptionID, BranchID, OptionID, OptionValue) VALUES (?, ?, ?, ?)", option[0], cloud.getBranchId(), option[0], option[1]);
            }
            CachedPreferences.getInstance().putBoolean("CACHED_SHOWCASE_ADD_ORDER", true);
            CachedPreferences.getInstance().putBoolean("QUICK_TYPE_ORDER_WHEN_ADD_ORDER", true);
            MainActivity activity = TabletSession.startMain();
            TabletSession.click(activity.findViewById(R.id.tvTabOrder));
            View root = activity.getWindow().getDecorView();
            touch(root, activity.getOrderFragmentHolder().getAllOrderCashierFragment().getView().findViewById(R.id.fabAddOrder), 0);
            DialogFragment choices = (DialogFragment) activity.getOrderFragmentHolder().getChildFragmentManager()
                    .findFragmentByTag(ShowCaseAddOrderDialog.class.getSimpleName());
            touch(choices.getDialog().getWindow().getDecorView(), choices.getDialog().findViewById(R.id.btn_add_order_delivery), 0);
            DialogFragment form = (DialogFragment) activity.getOrderFragmentHolder().getAddOrderFragment().getChildFragmentManager()
                    .findFragmentByTag(DeliveryInfoDialog.class.getSimpleName());
            View formWindow = form.getDialog().getWindow().getDecorView();

            // the partner, then Thach Thang (Hai Chau, Da Nang): refused between two cities
            pickIn(formWindow, R.id.spnDeliveryPartner, 1);
            // Row 1 in city, district and ward picks a place in a city other than the
            // restaurant's, and the form is expected to answer with the refusal message.
            for (int place : new int[]{R.id.spnCity, R.id.spnDistrict, R.id.spnWard}) {
                pickIn(formWindow, place, 1);
            }
            CloudSession.await(() -> "No delivery between two cities".equals(TabletSession.lastMessage()));
            // then Hang Bai (Hoan Kiem, Ha Noi): its services with their fees, the first one's the delivery fee
            for (int place : new int[]{R.id.spnCity, R.id.spnDistrict, R.id.spnWard}) {
                // Picking row 2 down the same chain replaces the earlier choice at each level.
                pickIn(formWindow, place, 2);
            }
            Spinner services = formWindow.findViewById(R.id.spnDeliveryService);
            // The services list fills after the reply comes in, so its count of 2 is awaited
            // before the selection is read.
            CloudSession.await(() -> services.getCount() == 2);
            TabletSession.idle();
            DrawnScreen.draw(formWindow, "delivery_form_partner");
            // The selected service's title carries its fee in brackets, and the same amount is set
            // as the ship money.
            assertEquals("Bike (25,000)", ((TextView) services.getSelectedView().findViewById(R.id.view_spinner_txtTitle)).getText().toString());
            assertEquals("25,000", ((TextView) formWindow.findViewById(R.id.dialog_info_customer_txtShipMoney)).getText().toString());
        } finally {
            cloud.stop();
        }
    }

    /** A finger on the spinner, then on the row of its open list. */
    private static void pickIn(View window, int spinner, int row) throws Exception {
        // The spinner is touched through the window that holds it, and then its row through the
        // latest popup's ListView; rows count from 0.
        touch(window, window.findViewById(spinner), 0);
        ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        DrawnScreen.touch(rows.getChildAt(row));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a list row takes its click after its tap and pressed times
        TabletSession.idle();
    }

    /** Deliveries (order ID, number, the partner's status) sent to the partner under AHM and their number, and the reason "Guest left". */
    private static void partnerDeliveries(CloudStandIn cloud, String[][] sentOrders) {
        // Each triple becomes a cloud Order of type 3 and status 8 with DeliveryForm AHM, plus a
        // DeliveryPartnerOrder keyed by its OrderCode. For example, {"o2", "000002", "7"} gives
        // BillNo and OrderCode AHM000002 and PartnerStatus 7.
        for (String[] sent : sentOrders) {
            CloudSession.order(cloud, sent[0], sent[1], "T1");
            // The last Order row is taken as the one CloudSession.order just added.
            JsonObject order = cloud.rows("Order").get(cloud.rows("Order").size() - 1);
            order.addProperty("OrderType", 3);
            order.addProperty("OrderStatus", 8);
            order.addProperty("DeliveryForm", "AHM");
            order.addProperty("BillNo", "AHM" + sent[1]);
            JsonObject partnerOrder = new JsonObject();
            partnerOrder.addProperty("OrderCode", "AHM" + sent[1]);
            partnerOrder.addProperty("OrderID", sent[0]);
            partnerOrder.addProperty("PartnerStatus", Integer.parseInt(sent[2]));
            cloud.put("DeliveryPartnerOrder", "OrderCode", partnerOrder);
        }
        // The reason is added once after all the orders, however many triples were passed.
        JsonObject reason = new JsonObject();
        reason.addProperty("CancelReasonID", "r1");
        reason.addProperty("CancelReasonName", "Guest left");
        reason.addProperty("TypeCancelReason", 2);
        reason.addProperty("BranchID", cloud.getBranchId());
        cloud.put("CancelReason", "CancelReasonID", reason);
    }

    @After
    public void drawNoFrames() {
        // The draw-traversal switch is static, so it is turned off after every test, whether or
        // not that test turned it on.
        ShadowView.setUseRealDrawTraversals(false);
    }

    /** A finger down at the view's centre, moved down by dy px in steps, and lifted. */
    private static void touch(View root, View view, int dy) throws Exception {
        // The view must be on screen, and its visible rectangle in window coordinates gives the
        // point. A clipped view is therefore touched at the centre of its visible part.
        DrawnScreen.assertOnScreen(view);
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        long start = SystemClock.uptimeMillis();
        // dy 0 makes no steps, so the finger goes down, moves once and lifts at the centre; any
        // other dy takes ten steps.
        int steps = dy == 0 ? 0 : 10;
        // i = -1 is the down, 0 to steps are the moves and steps + 1 is the up. Each event comes
        // 20 ms after the one before it, starting from start.
        for (int i = -1; i <= steps + 1; i++) {
            int action = i < 0 ? MotionEvent.ACTION_DOWN : i > steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The y offset is dy * clamp(i, 0, steps) / steps in integer arithmetic. With dy = 400
            // and i = 3 that is 120 px, and the up at i = 11 clamps to 400.
            MotionEvent event = MotionEvent.obtain(start, start + 20L * (i + 1), action, rect.exactCenterX(),
                    rect.exactCenterY() + (steps == 0 ? 0 : dy * Math.max(0, Math.min(i, steps)) / steps), 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        TabletSession.idle();
    }

    /** Picks the row of the spinner's open list. */
    private static void pick(int position) throws Exception {
        // The spinner's open list is the latest popup, and it must still be showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        // The content is either the ListView itself or a group whose first child is the list.
        ListView rows = (ListView) (content instanceof ListView ? content : ((ViewGroup) content).getChildAt(0));
        // The row passed to performItemClick is built fresh from the adapter, so it need not be
        // laid out, and the position also serves as the id.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        TabletSession.idle();
    }
}
