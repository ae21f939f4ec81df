package vn.com.cyretro.qlnh.module.splitorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.TableDialog;
import vn.com.cyretro.qlnh.enums.OrderButtonType;
import vn.com.cyretro.qlnh.module.splitorder.view.impl.SplitOrderControlActivity;

/**
 * Split from the table dialog of B1 (three Pho and a Tra da, order 000001 made on this tablet):
 * one Pho moves to a new order, which takes the next number; only the lines the split changed
 * are written and queued for the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SplitFromTableTest {

    @Test
    public void aSplitSavesTheChangedLinesAndNumbersTheNewOrder() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        TableDialog.servedOrder("o1", "000001", "t1", "i1", 3, 2, "i2", 1, 2);
        TabletSession.sql("INSERT INTO AutoID (AutoID, RefType, RefTypeName, Prefix, Suffix, Value, LengthOfValue, BranchID, HardwareID, IsUsed)"
                + " VALUES ('n1', 3520, 'Order', '', '', 1, 6, 'b1', ?, 1)", CommonUtils.getAndroidId());
        MainActivity activity = TabletSession.startMain();
        TableDialog.pick(TableDialog.open(activity.getPagerAdapter(), "t1"), OrderButtonType.SPLIT_ORDER);
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        Activity split = Robolectric.buildActivity(SplitOrderControlActivity.class, opened).setup().visible().get();
        TabletSession.idle();

        View newOrder = ((RecyclerView) split.findViewById(R.id.rvcSplitOrder)).getChildAt(0);
        RecyclerView lines = newOrder.findViewById(R.id.rcvOrderDetail);
        TabletSession.click(lines.getChildAt(0).findViewById(R.id.ivPlus));
        TabletSession.click(newOrder.findViewById(R.id.btnDone));
        TabletSession.click(split.findViewById(R.id.dialog_key_btnAccept));

        String newOrderId = TabletSession.value("SELECT OrderID FROM [Order] WHERE OrderID <> 'o1'");
        assertEquals("000002 50000.0", TabletSession.value("SELECT OrderNo || ' ' || TotalAmount FROM [Order] WHERE OrderID = ?", newOrderId));
        assertEquals("Pho bo 2.0, Tra da 1.0", TabletSession.value("SELECT group_concat(ItemName || ' ' || Quantity, ', ') FROM OrderDetail WHERE OrderID = 'o1'"));
        assertEquals("Pho bo 1.0", TabletSession.value("SELECT group_concat(ItemName || ' ' || Quantity, ', ') FROM OrderDetail WHERE OrderID = ?", newOrderId));
        // Queued for the server: the source's changed Pho and the new order's Pho, not the Tra da
        // left as it was nor the lines of the empty order shown for adding another.
        assertEquals("2", TabletSession.value("SELECT COUNT(*) FROM SynchronizeData WHERE TableName = 'OrderDetail'"));
        assertNull(TabletSession.value("SELECT ObjectID FROM SynchronizeData WHERE ObjectID = 'o1-i2'"));
    }
}
