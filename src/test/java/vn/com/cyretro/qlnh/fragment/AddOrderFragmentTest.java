package vn.com.cyretro.qlnh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;

/**
 * A tap on a free table of the map opens the order screen on it; the items tapped in the menu
 * make the order's lines, and Save stores the order on the table.
 */
@RunWith(RobolectricTestRunner.class)
public class AddOrderFragmentTest {

    private MapContainerFragment mapPage;
    private AddOrderFragment orderScreen;

    @Before
    public void openOrderOnTableB1() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        MainActivity activity = TabletSession.startMain();
        mapPage = activity.getPagerAdapter();
        TabletSession.click(table("t1"));
        orderScreen = mapPage.getAddOrderFragment();
        assertNotNull(orderScreen);
    }

    @Test
    public void savesTheOrderWithItsItemsOnTheTable() throws Exception {
        tapMenuItem(0);
        tapMenuItem(0);
        TabletSession.click(orderScreen.getView().findViewById(R.id.viewBtnSave));

        String orderId = TabletSession.value("SELECT RefID FROM DinningTableReference WHERE MapObjectID = 't1'");
        assertNotNull(orderId);
        assertEquals("1", TabletSession.value("SELECT OrderStatus FROM [Order] WHERE OrderID = ?", orderId));
        assertEquals(10000, Double.parseDouble(TabletSession.value("SELECT TotalAmount FROM [Order] WHERE OrderID = ?", orderId)), 0);
        // the same item tapped twice is one line of quantity 2
        assertEquals("1", TabletSession.value("SELECT COUNT(*) FROM OrderDetail WHERE OrderID = ?", orderId));
        assertEquals(2, Double.parseDouble(TabletSession.value("SELECT Quantity FROM OrderDetail WHERE OrderID = ? AND ItemName = 'Tra da'", orderId)), 0);
    }

    @Test
    public void refusesToSaveAnOrderWithoutItems() throws Exception {
        TabletSession.click(orderScreen.getView().findViewById(R.id.viewBtnSave));

        assertEquals(orderScreen.getString(R.string.create_order_msg_pls_choise_atleast_1_items), TabletSession.lastMessage());
        assertNull(TabletSession.value("SELECT OrderID FROM [Order]"));
    }

    private View table(String id) {
        return TabletSession.findTagged(mapPage.getMapFragment().getView(), R.id.view_key_mapobject_id, id);
    }

    private void tapMenuItem(int position) throws Exception {
        RecyclerView menu = orderScreen.getView().findViewById(R.id.frag_order_recycleview_product);
        TabletSession.click(menu.findViewHolderForAdapterPosition(position).itemView);
    }
}
