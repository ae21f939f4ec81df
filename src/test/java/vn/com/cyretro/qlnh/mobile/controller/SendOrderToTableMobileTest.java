/*
 * Drives the phone main screen with taps the way a finger would: add items from the menu, confirm,
 * open the order page, send, and pick a table in the picker. It then reads the saved order
 * straight from the database. Both tests look the current content up again through screen(),
 * because each step replaces the fragment in realcontentother. The second test also points the
 * print setting at a local CloudStandIn hub and waits until the hub holds a PrintRequest row that
 * contains the dish's name.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.List;

import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.dialog.TableDialog;
import vn.com.cyretro.qlnh.fragment.KitchenSendTest;
import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.mobile.db.DinningTableReferenceDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.DinningTableReferenceBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.sync.CloudSession;
import standin.cloud.CloudStandIn;

/**
 * A phone order of two dishes picked on the add-items page, each line showing its dish, sent to
 * the kitchen on a table picked in the table picker; Done in the picker with no table chosen shows
 * its message and the picker again (the add-items page, the order page and the picker are drawn to
 * target/screens/phone-add-items.png, phone-order-lines.png, phone-table-picker.png). (A class of
 * its own: the send saves in a transaction.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendOrderToTableMobileTest {

    @Test
    public void twoDishesAreSentToTheTablePickedInThePicker() throws Exception {
        MobileSession.login();
        MobileSession.addItem("i1", "Pho", 50000);
        MobileSession.addItem("i2", "Tea", 10000);
        MobileSession.addTable("a1", "t1", "T1");
        // A kitchen is added for the branch that login set up, so a kitchen is present for the
        // send.
        vn.com.cyretro.qlnh.controller.MyApplication.getInstance().getDefaultDal().getCurrentDatabase().execSQL(
                "INSERT INTO Kitchen (KitchenID, KitchenName, BranchID, KitchenType) VALUES ('k1', 'Kitchen', ?, 0)", new Object[]{MobileSession.BRANCH_ID});
        MobileTabMainActivity activity = MobileSession.startMainScreen();
        View decor = activity.getWindow().getDecorView();
        DrawnScreen.tap(activity.findViewById(R.id.btn_add_order));
        MobileSession.settle();
        // edit is the add-items page, and its view stays in use after btnOk because the order page
        // is found from its ivTB.
        View edit = screen(activity);

        RecyclerView menu = edit.findViewById(R.id.recycler);
        DrawnScreen.draw(decor, "phone-add-items");
        // tapWhole checks that each of the first two menu rows shows unclipped before tapping it,
        // so Pho and Tea are added only if the page lays them out whole.
        tapWhole(menu.getChildAt(0).findViewById(R.id.layoutMain));
        tapWhole(menu.getChildAt(1).findViewById(R.id.layoutMain));
        DrawnScreen.tap(edit.findViewById(R.id.btnOk));
        MobileSession.settle();

        // the order page (the page holding Summary) lists both lines, each with its dish's name
        View orderPage = (View) edit.findViewById(R.id.ivTB).getParent().getParent();
        RecyclerView lines = orderPage.findViewById(R.id.recycler);
        DrawnScreen.draw(decor, "phone-order-lines");
        String[] names = new String[2];
        for (int i = 0; i < 2; i++) {
            TextView name = lines.getChildAt(i).findViewById(R.id.tvInventoryItemName);
            DrawnScreen.assertOnScreen(name);
            names[i] = name.getText().toString();
        }
        // Sorting removes any dependence on the order in which the lines are listed; only the set
        // of names is checked.
        Arrays.sort(names);
        assertEquals(Arrays.asList("Pho", "Tea"), Arrays.asList(names));

        DrawnScreen.tap(orderPage.findViewById(R.id.ivSendBar));
        MobileSession.settle();
        View picker = screen(activity);
        DrawnScreen.draw(decor, "phone-table-picker");
        // Done with no table: the message, and the picker again
        ShadowToast.reset();
        DrawnScreen.tap(picker.findViewById(R.id.btnOk));
        MobileSession.settle();
        assertEquals(activity.getString(R.string.create_order_msg_not_select_table_when_send_kitchen), TabletSession.lastMessage());
        // The picker is looked up again because it is shown anew after the message.
        picker = screen(activity);
        RecyclerView tiles = picker.findViewById(R.id.recyclerMapObject);
        // With only table t1 added, tile 0 is that table, and its tick starts hidden.
        assertFalse(tiles.getChildAt(0).findViewById(R.id.ivCheck).isShown());
        tapWhole(tiles.getChildAt(0));
        // the chosen table shows its tick
        View tick = tiles.getChildAt(0).findViewById(R.id.ivCheck);
        DrawnScreen.assertOnScreen(tick);
        assertNotNull(tick.getBackground());
        DrawnScreen.draw(decor, "phone-table-picker-ticked");
        DrawnScreen.tap(picker.findViewById(R.id.btnOk));
        MobileSession.settle();

        List<OrderBase> orders = OrderDB.getInstance().getAll("SELECT * FROM [Order]");
        assertEquals(1, orders.size());
        // Pho at 50000 plus Tea at 10000 gives the order's total of 60000.
        assertEquals(60000, orders.get(0).getTotalAmount(), 0.001);
        List<OrderDetailBase> details = OrderDetailDB.getInstance().getAll("SELECT * FROM OrderDetail");
        assertEquals(2, details.size());
        for (OrderDetailBase detail : details) {
            // After the send, both lines carry the same status, 2.
            assertEquals(2, detail.getOrderDetailStatus());
        }
        List<DinningTableReferenceBase> tables = DinningTableReferenceDB.getInstance().getAll("SELECT * FROM DinningTableReference");
        assertEquals(1, tables.size());
        assertEquals("t1", tables.get(0).getMapObjectID());
        // The single table reference links t1 to the saved order through RefID.
        assertEquals(orders.get(0).getOrderID(), tables.get(0).getRefID());
    }

    /** Phones may save and print orders, the way "Through the cashier's PC", its print hub at the server: Send hands Pho to it, no failure shown. */
    @Test
    public void withPhonesAllowedToPrintASendThroughThePcReachesItsPrintHub() throws Exception {
        // The hub is stopped in finally, even when an await or an assertion fails.
        CloudStandIn hub = CloudStandIn.start(0);
        try {
            MobileSession.login();
            MobileSession.addItem("i1", "Pho", 50000);
            MobileSession.addTable("a1", "t1", "T1");
            TabletSession.sql("INSERT INTO Kitchen (KitchenID, KitchenName, BranchID, KitchenType) VALUES ('k1', 'Kitchen', ?, 0)", MobileSession.BRANCH_ID);
            // Every item goes to kitchen k1, the same kitchen that the print setting below names
            // in KitchenAreaIDPrintPC.
            TabletSession.sql("UPDATE InventoryItem SET KitchenID = 'k1', ListKitchenID = 'k1'");
            // Both options are switched on in DBOption before the main screen starts.
            TabletSession.sql("INSERT INTO DBOption (DBOptionID, OptionID, OptionValue) VALUES ('o1', 'AllowSaveAndPrintOrderMobile', '1'), ('o2', 'IsAllowMutilServeDishNew', '1')");
            MobileTabMainActivity activity = MobileSession.startMainScreen();
            KitchenSendTest.saveKitchenPrinter(9);
            CachedPreferences preferences = CachedPreferences.getInstance();
            // The key must already hold a JSON object, written by the kitchen printer setup above;
            // an empty string would parse to JSON null, and getAsJsonObject would throw.
            JsonObject way = JsonParser.parseString(preferences.getString("KEY_PRINT_ORDER_DATA_SETTING", "")).getAsJsonObject();
            way.addProperty("PrintOrderType", "PRINT_ORDER_VIA_PC");
            way.addProperty("PrinterHubIPPC", "127.0.0.1");
            // Takes the text after the first colon of the hub's address as its port, so address()
            // has to be in host:port form.
            way.addProperty("PrinterHubPortPC", hub.address().split(":")[1]);
            way.addProperty("KitchenAreaIDPrintPC", "k1");
            preferences.putString("KEY_PRINT_ORDER_DATA_SETTING", way.toString());
            DrawnScreen.tap(activity.findViewById(R.id.btn_add_order));
            MobileSession.settle();
            View edit = screen(activity);
            tapWhole(((RecyclerView) edit.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.layoutMain));
            DrawnScreen.tap(edit.findViewById(R.id.btnOk));
            MobileSession.settle();
            DrawnScreen.draw(activity.getWindow().getDecorView(), "phone-order-to-send-via-pc"); // ends the pager's move
            DrawnScreen.tap(((View) edit.findViewById(R.id.ivTB).getParent().getParent()).findViewById(R.id.ivSendBar));
            MobileSession.settle();
            RecyclerView tiles = screen(activity).findViewById(R.id.recyclerMapObject);
            tapWhole(tiles.getChildAt(0));
            DrawnScreen.tap(screen(activity).findViewById(R.id.btnOk));
            // The main looper is pumped inside the wait so the app's send can progress while the
            // test polls for the hub's first PrintRequest.
            CloudSession.await(() -> { MobileSession.settle(); return !hub.rows("PrintRequest").isEmpty(); });
            MobileSession.settle();
            assertTrue(hub.rows("PrintRequest").toString().contains("Pho"));
            List<String> shown = DrawnScreen.lines(TableDialog.topWindow());
            // Reads the lines drawn in the top window and fails, printing them, if the via-PC
            // failure message is among them.
            assertFalse(shown.toString(), shown.contains(activity.getString(R.string.send_multi_serve_dish_label_send_kitchen_bar_via_pc_not_success_pls_try_again)));
        } finally {
            hub.stop();
        }
    }

    /** Taps a view that shows whole on the screen, as a finger lands on its centre. */
    private static void tapWhole(View view) throws Exception {
        Rect shown = new Rect();
        // The visible rect's height equals the view's full height only when no part of the view is
        // clipped vertically, so a partly scrolled-off view fails here instead of being tapped.
        assertTrue(view + " shows whole", view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight());
        DrawnScreen.tap(view);
        MobileSession.settle();
    }

    private static View screen(MobileTabMainActivity activity) {
        // Returns the view of whichever fragment currently fills realcontentother, so callers call
        // it again after each navigation.
        return activity.getSupportFragmentManager().findFragmentById(R.id.realcontentother).getView();
    }
}
