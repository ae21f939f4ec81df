package vn.com.cyretro.qlnh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import vn.com.cyretro.qlnh.fragment.AddOrderFragment;
import vn.com.cyretro.qlnh.fragment.DiagramFragment;

/**
 * Behind the login, the tablet's main screen opens on the table map: the areas of the branch on
 * the left and the tables of the selected area drawn on the map.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Test
    public void showsTheTablesOfTheBranchArea() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        MainActivity activity = TabletSession.startMain();

        DiagramFragment map = activity.getPagerAdapter().getMapFragment();
        View t1 = TabletSession.findTagged(map.getView(), R.id.view_key_mapobject_id, "t1");
        View t2 = TabletSession.findTagged(map.getView(), R.id.view_key_mapobject_id, "t2");
        assertNotNull(t1);
        assertNotNull(t2);
        assertEquals("B1", ((TextView) ((android.view.ViewGroup) t1).getChildAt(0)).getText().toString());
        TextView areaChairs = map.getView().findViewById(R.id.frag_diagram_txtNumberChairByArea);
        // free tables, all tables, free chairs of the area
        assertTrue(areaChairs.getText().toString(), areaChairs.getText().toString().contains("Tang 1 :2 of 2 tables free, 8 seats"));
    }

    /**
     * The Serve tab with nothing waiting: its Item and Table tabs with their words, the title and
     * the empty list's message in view (target/screens/serve-tab.png); Table, by finger, retitles it.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
    public void theServeTabShowsItsTabsTitleAndEmptyMessage() throws Exception {
        TabletSession.login();
        MainActivity activity = TabletSession.startMain();
        DrawnScreen.tap(activity.findViewById(R.id.tvTabServe));
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.tvTabItem, R.id.tvTabTable, R.id.tvTitle, R.id.frag_serve_tvNodata}) {
            DrawnScreen.assertOnScreen(activity.findViewById(id));
            shown.append(((TextView) activity.findViewById(id)).getText()).append('|');
        }
        assertEquals("Item|Table|Item|No data|", shown.toString());
        DrawnScreen.touch(activity.findViewById(R.id.tvTabTable));
        TabletSession.idle();
        DrawnScreen.draw(activity.getWindow().getDecorView(), "serve-tab");
        assertEquals(activity.getString(R.string.serve_table_or_order), ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
    }

    /**
     * Pho bo of B1's order 000001 and of B2's 000002, cooked and waiting: the Serve tab's Table
     * page names each row's table and order.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
    public void theServeTabsRowsNameTheirTableAndOrder() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        for (String[] order : new String[][]{{"o1", "000001", "B1"}, {"o2", "000002", "B2"}}) {
            TabletSession.sql("INSERT INTO [Order] (OrderID, BranchID, OrderNo, OrderType, OrderStatus, TableName) VALUES (?, 'b1', ?, 1, 1, ?)", (Object[]) order);
            TabletSession.sql("INSERT INTO OrderDetail (OrderDetailID, OrderID, ItemID, ItemName, UnitName, Quantity, CookedQuantity, ServedQuantity, OrderDetailStatus, InventoryItemType, SortOrder)"
                    + " VALUES (?, ?, 'i1', 'Pho bo', 'Bat', 1, 1, 0, 4, 1, 1)", "d" + order[0], order[0]);
        }
        MainActivity activity = TabletSession.startMain();
        DrawnScreen.tap(activity.findViewById(R.id.tvTabServe));
        DrawnScreen.touch(activity.findViewById(R.id.tvTabTable));
        TabletSession.idle();
        RecyclerView rows = activity.findViewById(R.id.recycler_view_dish);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            shown.append(((TextView) rows.getChildAt(i).findViewById(R.id.tv_name_tablet)).getText()).append('|');
        }
        assertEquals("Table B1 - Order 000001|Table B2 - Order 000002|", shown.toString());
    }

    /** A turn of the tablet with B1's order open: the app stays on the order, not made again. */
    @Test
    public void aTurnOfTheTabletWithAnOrderOpenKeepsTheOrder() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("isFromLogin", true)).setup().visible();
        TabletSession.idle();
        MainActivity activity = controller.get();
        TabletSession.click(TabletSession.findTagged(activity.getPagerAdapter().getMapFragment().getView(), R.id.view_key_mapobject_id, "t1"));
        AddOrderFragment order = activity.getPagerAdapter().getAddOrderFragment();
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        TabletSession.idle();
        assertSame(activity, controller.get());
        assertSame(order, activity.getPagerAdapter().getAddOrderFragment());
        DrawnScreen.assertOnScreen(order.getView());
    }

    /**
     * A cooked Pho bo of B1 waits on the Serve tab: its row reads the name, the quantity to serve
     * beside its label and the Serve key, in a row; a finger on Serve serves it.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
    public void aCookedLineReadsInARowAndAFingerOnServeServesIt() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        vn.com.cyretro.qlnh.dialog.TableDialog.servedOrder("o1", "000001", "t1", "i1", 2, 4);
        TabletSession.sql("UPDATE OrderDetail SET CookedQuantity = 2, ModifiedDate = datetime('now')");
        MainActivity activity = TabletSession.startMain();
        DrawnScreen.tap(activity.findViewById(R.id.tvTabServe));
        TabletSession.idle();
        View row = ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.recycler_view_dish)).getChildAt(0);
        String shown = String.join(" ", DrawnScreen.lines(row));
        assertTrue(shown, shown.startsWith("Pho bo (Bat) Quantity 2 Serve"));
        DrawnScreen.touch(row.findViewById(R.id.ln_serve_tablet));
        TabletSession.idle();
        assertEquals("2", TabletSession.value("SELECT ServedQuantity FROM OrderDetail"));
    }
}
