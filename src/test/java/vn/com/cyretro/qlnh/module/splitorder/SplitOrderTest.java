package vn.com.cyretro.qlnh.module.splitorder;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.module.ModuleSession;
import vn.com.cyretro.qlnh.module.splitorder.view.impl.SplitOrderControlActivity;
import vn.com.cyretro.qlnh.object.Order;

/** The split screen, as the order list opens it: items moved to a new order are saved as two orders. */
@RunWith(RobolectricTestRunner.class)
public class SplitOrderTest {

    @Test
    public void splittingAnOrderInTwoKeepsEveryItemAndTheTotal() {
        RuntimeEnvironment.setQualifiers("sw800dp-w1280dp-h800dp-xlarge-land-mdpi");
        ModuleSession.login();
        ModuleSession.orderWithPhoAndTea("o1");
        Order order = new Order();
        order.setOrderID("o1");
        SplitOrderControlActivity activity = Robolectric.buildActivity(SplitOrderControlActivity.class,
                new Intent().putExtra(SplitOrderControlActivity.KEY_BUNDLE_ORDER, GsonHelper.getDefaultGson().toJson(order)))
                .setup().visible().get();
        ShadowLooper.idleMainLooper();

        RecyclerView cards = activity.findViewById(R.id.rvcSplitOrder);
        View newCard = cards.getChildAt(0);
        RecyclerView rows = newCard.findViewById(R.id.rcvOrderDetail);
        rows.getChildAt(0).findViewById(R.id.ivPlus).performClick();
        ShadowLooper.idleMainLooper();
        rows.getChildAt(0).findViewById(R.id.ivPlus).performClick();
        ShadowLooper.idleMainLooper();
        newCard.findViewById(R.id.btnDone).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();

        try (Cursor c = MSDBManager.getSingleton().getDatabase().rawQuery(
                "SELECT o.OrderID, SUM(d.Quantity), SUM(d.Amount), o.TotalAmount FROM [Order] o JOIN OrderDetail d ON d.OrderID = o.OrderID"
                        + " WHERE d.Quantity > 0 GROUP BY o.OrderID ORDER BY o.OrderID = 'o1' DESC", null)) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals(2, c.getDouble(1), 0);
            assertEquals(30, c.getDouble(2), 0);
            assertEquals(30, c.getDouble(3), 0);
            c.moveToNext();
            assertEquals(2, c.getDouble(1), 0);
            assertEquals(20, c.getDouble(2), 0);
            assertEquals(20, c.getDouble(3), 0);
        }
    }
}
