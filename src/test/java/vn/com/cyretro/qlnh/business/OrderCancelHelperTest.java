/*
 * Drives the order screen's cancel action on lines held by a bare adapter. The action removes or
 * trims lines in the adapter's data, fills the caller's cancelled list and sets edit modes on the
 * lines it touches. Both tests check only those list and line changes.
 */
package vn.com.cyretro.qlnh.business;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * Cancelling a line of an order before it reaches the kitchen, as the order screen does with its
 * list of lines: an unsent line goes with its toppings, a partly served one keeps what was
 * served.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderCancelHelperTest {

    /**
     * Only stores lines: the view methods return null because nothing is drawn, and its data list
     * is what the cancel action edits.
     */
    static class Lines extends AbstractListAdapter<OrderDetail, RecyclerView.ViewHolder> {
        Lines() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public Filter getFilter() {
            return null;
        }
    }

    /**
     * Every line gets a fresh ID, a unit price of 20,000 with a matching amount, and EDIT mode, so
     * a switch to DELETE or a new amount shows the helper's work.
     */
    static OrderDetail line(String name, double quantity, OrderDetailStatus status) {
        OrderDetail detail = new OrderDetail();
        detail.setOrderDetailID(CommonUtils.generateUuid());
        detail.setItemID(name);
        detail.setItemName(name);
        detail.setQuantity(quantity);
        detail.setUnitPrice(20000);
        detail.setAmount(20000 * quantity);
        detail.setEOrderDetailStatus(status);
        detail.setEEditMode(EditMode.EDIT);
        return detail;
    }

    @Test
    public void anUnsentLineGoesWithItsToppingsAndIsListedAsCancelled() {
        Lines lines = new Lines();
        OrderDetail pho = line("Pho", 1, OrderDetailStatus.NOT_SEND);
        OrderDetail egg = line("Egg", 1, OrderDetailStatus.NOT_SEND);
        // Egg is an addition tied to Pho through ParentID, which is how the cancel finds the
        // toppings to take along.
        egg.setParentID(pho.getOrderDetailID());
        egg.setInventoryItemAdditionID("addition-egg");
        OrderDetail tea = line("Tea", 1, OrderDetailStatus.SENT);
        lines.add(pho);
        lines.add(egg);
        lines.add(tea);
        List<OrderDetail> cancelled = new ArrayList<>();

        // Cancels Pho at position 0, passing the adapter's own data as the lines to search.
        new OrderCancelHelper().cancelOrderDetailAction(null, null, lines, new Order(), lines.getData(), pho, 0,
                false, false, cancelled, null);

        assertEquals(1, lines.getData().size());
        assertEquals("Tea", lines.getData().get(0).getItemName());
        assertEquals(2, cancelled.size());
        assertEquals(EditMode.DELETE, pho.getEEditMode());
        assertEquals(EditMode.DELETE, egg.getEEditMode());
    }

    @Test
    public void aPartlyServedUnsentLineKeepsOnlyWhatWasServed() {
        Lines lines = new Lines();
        OrderDetail rice = line("Rice", 5, OrderDetailStatus.NOT_SEND);
        rice.setEInventoryItemType(vn.com.cyretro.qlnh.enums.InventoryItemType.DISH_BY_MATERIAL);
        rice.setServedQuantity(3);
        rice.setServedQuantityNotYet(2);
        lines.add(rice);

        new OrderCancelHelper().cancelOrderDetailAction(null, null, lines, new Order(), lines.getData(), rice, 0,
                false, false, new ArrayList<>(), null);

        // The quantity falls to the three served, the amount is recomputed from the unit price as
        // 3 × 20,000 = 60,000, and the line now counts as served.
        assertEquals(3, rice.getQuantity(), 0);
        assertEquals(60000, rice.getAmount(), 0);
        assertEquals(OrderDetailStatus.SERVED, rice.getEOrderDetailStatus());
    }
}
