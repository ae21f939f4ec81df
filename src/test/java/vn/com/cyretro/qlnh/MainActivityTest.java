package vn.com.cyretro.qlnh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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
        DrawnScreen.draw(activity.getWindow().getDecorView(), "serve-row");
        String shown = String.join(" ", DrawnScreen.lines(row));
        assertTrue(shown, shown.startsWith("Pho bo (Bat) Quantity 2 Serve"));
        DrawnScreen.touch(row.findViewById(R.id.ln_serve_tablet));
        TabletSession.idle();
        assertEquals("2", TabletSession.value("SELECT ServedQuantity FROM OrderDetail"));
    }
}
