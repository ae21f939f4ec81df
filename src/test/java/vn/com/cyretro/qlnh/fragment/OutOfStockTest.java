package vn.com.cyretro.qlnh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vn.com.cyretro.qlnh.InventoryItemActivity;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;

/**
 * Tra da is marked out of stock in the item list; the list shows it so when opened again, and a
 * tap on the dish on the order screen shows the out-of-stock notice instead of selling it.
 */
@RunWith(RobolectricTestRunner.class)
public class OutOfStockTest {

    @Test
    public void anOutOfStockDishShowsItsNoticeOnTheOrderScreen() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        TabletSession.click(itemList().getChildAt(0).findViewById(R.id.relOutOfStock));
        assertEquals("Out of stock success", TabletSession.lastMessage());
        assertTrue(((CompoundButton) itemList().getChildAt(0).findViewById(R.id.ivOutOfStock)).isChecked());

        MainActivity activity = TabletSession.startMain();
        MapContainerFragment mapPage = activity.getPagerAdapter();
        TabletSession.click(TabletSession.findTagged(mapPage.getMapFragment().getView(), R.id.view_key_mapobject_id, "t1"));
        AddOrderFragment orderScreen = mapPage.getAddOrderFragment();
        RecyclerView menu = orderScreen.getView().findViewById(R.id.frag_order_recycleview_product);
        TabletSession.click(menu.findViewHolderForAdapterPosition(0).itemView);

        DialogFragment notice = (DialogFragment) orderScreen.getChildFragmentManager().findFragmentByTag("ConfirmDialog");
        assertEquals("Item out of stock: Tra da", ((TextView) notice.getDialog().findViewById(R.id.dialog_note_txtNote)).getText().toString());
        assertEquals(0, ((RecyclerView) orderScreen.getView().findViewById(R.id.rvOrderDetail)).getAdapter().getItemCount());
    }

    private static GridView itemList() throws Exception {
        InventoryItemActivity items = Robolectric.buildActivity(InventoryItemActivity.class).setup().visible().get();
        TabletSession.idle();
        return items.findViewById(R.id.gvInventoryItem);
    }
}
