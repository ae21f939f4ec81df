/*
 * Marks the first dish of the item list out of stock on a tablet, then checks that the order
 * screen of table t1 refuses a plain add of that dish. A tap on the first menu entry opens a
 * confirm notice that names the dish, and no order line is added. The same item list is then built
 * with phone qualifiers, and the first dish's switch must show as checked. The helper itemList
 * builds the list activity, waits for its grid to fill and draws it, and both halves of the test
 * rely on it.
 */
package vn.com.cyretro.qlnh.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.InventoryItemActivity;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;

/**
 * Tra da is marked out of stock in the item list; a tap on the dish on the order screen then
 * shows the out-of-stock notice instead of selling it. The item list shows the dishes with their
 * switch on a tablet and on a phone (drawn to target/screens/items-*.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OutOfStockTest {

    @Test
    public void anOutOfStockDishShowsItsNoticeOnTheOrderScreen() throws Exception {
        // Login and restaurant data must exist before any screen is built, since the item list and
        // the map read them.
        TabletSession.login();
        TabletSession.restaurant();
        GridView items = itemList("items-tablet");
        DrawnScreen.tap(items.getChildAt(0).findViewById(R.id.relOutOfStock));
        assertEquals(items.getContext().getString(R.string.inventory_item_msg_out_of_stock_success), TabletSession.lastMessage());

        MainActivity activity = TabletSession.startMain();
        MapContainerFragment mapPage = activity.getPagerAdapter();
        // Clicking the map object tagged t1 opens that table's order screen inside the pager
        // adapter.
        TabletSession.click(TabletSession.findTagged(mapPage.getMapFragment().getView(), R.id.view_key_mapobject_id, "t1"));
        AddOrderFragment orderScreen = mapPage.getAddOrderFragment();
        RecyclerView menu = orderScreen.getView().findViewById(R.id.frag_order_recycleview_product);
        TabletSession.click(menu.findViewHolderForAdapterPosition(0).itemView);

        DialogFragment notice = (DialogFragment) orderScreen.getChildFragmentManager().findFragmentByTag("ConfirmDialog");
        assertEquals("Tra da is out of stock. Add it anyway?", ((TextView) notice.getDialog().findViewById(R.id.dialog_note_txtNote)).getText().toString());
        // The dish is not added while the notice waits for an answer, so the order list has no
        // rows.
        assertEquals(0, ((RecyclerView) orderScreen.getView().findViewById(R.id.rvOrderDetail)).getAdapter().getItemCount());

        // The out-of-stock flag must survive the qualifier switch, because the phone list is
        // rebuilt from stored data.
        RuntimeEnvironment.setQualifiers(MobileSession.PHONE);
        items = itemList("items-phone");
        CompoundButton outOfStock = items.getChildAt(0).findViewById(R.id.ivOutOfStock);
        DrawnScreen.assertOnScreen(outOfStock);
        assertEquals(true, outOfStock.isChecked());
    }

    private static GridView itemList(String name) throws Exception {
        InventoryItemActivity items = Robolectric.buildActivity(InventoryItemActivity.class).setup().visible().get();
        GridView grid = items.findViewById(R.id.gvInventoryItem);
        // The items load in the background; the grid shows them on a later frame.
        for (int i = 0; i < 50 && grid.getChildCount() == 0; i++) {
            // The sleep gives the background loader real time, and idleMainLooper runs the main
            // looper's posted frames. At 50 tries of 100 ms, the wait is about 5 seconds before
            // the grid is drawn as it stands.
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        DrawnScreen.draw(items.getWindow().getDecorView(), name);
        return grid;
    }
}
