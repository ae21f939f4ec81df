/*
 * Checks that Save, unlike Send, prints nothing for a reopened order's new line on table t1.
 * KitchenSendTest's helpers set up the kitchen and its printer listener, place and send the first
 * order, and read what the printer received, while TabletSession clicks views and queries the
 * database. The captured first ticket's length is the baseline for the later check that no bytes
 * follow.
 */
package vn.com.cyretro.qlnh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.dialog.TableDialog;

/**
 * B1's order, sent to the kitchen, reopened, a dish added and saved (not sent): the kitchen's
 * printer gets nothing more, and the new line stays unsent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KitchenSaveTest {

    @Test
    public void saveWithNothingNewSentPrintsNothing() throws Exception {
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            KitchenSendTest.kitchen(kitchenPrinter.getPort(), "IsAllowMutilServeDishNew");
            // The kitchen helper has already run its UPDATE of every item's kitchen, so this row
            // names k1 itself.
            TabletSession.sql("INSERT INTO InventoryItem (InventoryItemID, InventoryItemName, InventoryItemCode, InventoryItemCategoryID, InventoryItemType, Price, UnitName, SortOrder, KitchenID, ListKitchenID)"
                    + " VALUES ('i3', 'Ca phe', 'CP', 'c1', 5, 20000, 'Coc', 3, 'k1', 'k1')");
            // Only menu position 0 is ordered and sent, so exactly one line has status 2.
            MainActivity activity = KitchenSendTest.order(R.id.viewBtnSendKitchen, 0);
            // A count of 0 waits until bytes arrive and stop growing between 300 ms polls.
            byte[] ticket = KitchenSendTest.settled(kitchenPrinter, 0);
            assertTrue(ticket.length > 1000);

            MapContainerFragment mapPage = activity.getPagerAdapter();
            DialogFragment tableDialog = TableDialog.open(mapPage, "t1");
            TabletSession.click(tableDialog.getDialog().findViewById(R.id.relRootOrderMap));
            AddOrderFragment orderScreen = mapPage.getAddOrderFragment();
            RecyclerView menu = orderScreen.getView().findViewById(R.id.frag_order_recycleview_product);
            TabletSession.click(menu.findViewHolderForAdapterPosition(1).itemView);
            // Save rather than Send, so the new line should stay at status 1.
            TabletSession.click(orderScreen.getView().findViewById(R.id.viewBtnSave));
            TabletSession.idle();

            // the sent line stays sent (2), the new one unsent (1)
            assertEquals("1,2", TabletSession.value("SELECT GROUP_CONCAT(OrderDetailStatus) FROM (SELECT OrderDetailStatus FROM OrderDetail ORDER BY OrderDetailStatus)"));
            // With the first ticket's length as the count, settled keeps polling for its full 10
            // seconds and returns the same bytes when nothing more comes.
            assertEquals(ticket.length, KitchenSendTest.settled(kitchenPrinter, ticket.length).length);
        }
    }
}
