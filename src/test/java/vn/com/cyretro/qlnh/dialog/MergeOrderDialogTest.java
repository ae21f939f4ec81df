/*
 * Seeds two served orders on tables t1 and t2, sets the cached offline-server preference, opens
 * t1's table dialog and picks Merge order. The merge dialog is found by its tag in the map
 * fragment's child fragment manager, and t2's order is touched and accepted. The SQL checks then
 * read the tablet's database: only o1 remains, holding the combined total, its details hold both
 * items, and o2 has neither details nor a table reference.
 */
package vn.com.cyretro.qlnh.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.enums.OrderButtonType;
import vn.com.cyretro.qlnh.fragment.MapContainerFragment;

/**
 * Merge from the table dialog of B1, with table mode off and the device merging on its own (local
 * server): the dialog offers B2's order, and the merge leaves one order holding both.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MergeOrderDialogTest {

    @Test
    public void mergeWithTableModeOffTakesTheOtherTablesOrder() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        TableDialog.servedOrder("o1", "000001", "t1", "i1", 1, 2);
        TableDialog.servedOrder("o2", "000002", "t2", "i2", 2, 2);
        // Is_ConnectServerOffline is set to true before the main screen starts.
        CachedPreferences.getInstance().putBoolean("Is_ConnectServerOffline", true);
        MainActivity activity = TabletSession.startMain();
        MapContainerFragment mapPage = activity.getPagerAdapter();
        TableDialog.pick(TableDialog.open(mapPage, "t1"), OrderButtonType.MERGER_ORDER);
        DialogFragment merge = (DialogFragment) mapPage.getMapFragment().getChildFragmentManager().findFragmentByTag("MergeOrderDialog");

        RecyclerView orders = merge.getDialog().findViewById(R.id.dialog_mergo_order_recycleview);
        // Only one order is offered, because B1's own order is not in the list.
        assertEquals(1, orders.getChildCount());
        // B2's order reads its table, number and people, each beside its label; a finger picks it
        assertEquals(Arrays.asList("Table B2", "Order no 000002", "People 2"), DrawnScreen.lines(orders.getChildAt(0)));
        DrawnScreen.touch(orders.getChildAt(0));
        TabletSession.idle();
        View dialog = merge.getDialog().getWindow().getDecorView();
        DrawnScreen.draw(dialog, "merge");
        // Accept is checked to lie within the drawn screen before it is clicked.
        DrawnScreen.assertOnScreen(dialog.findViewById(R.id.dialog_key_btnAccept));
        TabletSession.click(dialog.findViewById(R.id.dialog_key_btnAccept));

        assertEquals(activity.getString(R.string.merge_order_msg_success), TabletSession.lastMessage());
        // group_concat over every Order row yields a single entry, so o2's row is gone and o1
        // carries 60000.0.
        assertEquals("o1 60000.0", TabletSession.value("SELECT group_concat(OrderID || ' ' || TotalAmount) FROM [Order]"));
        assertEquals("Pho bo, Tra da", TabletSession.value("SELECT group_concat(ItemName, ', ') FROM OrderDetail WHERE OrderID = 'o1'"));
        // A null means the query found no detail row left under o2.
        assertNull(TabletSession.value("SELECT OrderDetailID FROM OrderDetail WHERE OrderID = 'o2'"));
        assertNull(TabletSession.value("SELECT MapObjectID FROM DinningTableReference WHERE RefID = 'o2'"));
    }
}
