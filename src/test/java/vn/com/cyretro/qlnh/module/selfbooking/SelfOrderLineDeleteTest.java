package vn.com.cyretro.qlnh.module.selfbooking;

import static org.junit.Assert.assertEquals;
import static vn.com.cyretro.qlnh.module.selfbooking.SelfBookingActivityTest.selfOrder;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * Deleting a self-order's line on the tablet, in a JVM of its own as SelfOrderIntoAnOrderTest: in
 * the JVM of SelfBookingActivityTest, the state it left kept that class's tablet list from
 * reading two self-orders after an accept.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
public class SelfOrderLineDeleteTest {

    /**
     * A self-order of one dish with an addition on it: Delete on the dish would take both and leave
     * nothing, so it asks for one item to stay and both lines stay.
     */
    @Test
    public void deletingTheOnlyDishWithItsAdditionKeepsBothLines() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            selfOrder(cloud, "s1", "T2");
            for (JsonObject line : cloud.rows("OrderOnlineDetail")) {
                if (line.get("OrderOnlineDetailID").getAsString().equals("s1-1")) {
                    line.addProperty("ParentID", "s1-0");
                    line.addProperty("InventoryItemAdditionID", "a1");
                    cloud.put("OrderOnlineDetail", "OrderOnlineDetailID", line);
                }
            }
            CloudSession.startApp(cloud);
            TabletSession.startMain();
            SelfBookingActivity screen = Robolectric.buildActivity(SelfBookingActivity.class).setup().visible().get();
            TabletSession.idle();
            RecyclerView lines = screen.findViewById(R.id.frmRightContent).findViewById(R.id.rvData);
            assertEquals(2, lines.getAdapter().getItemCount());
            DrawnScreen.touch(lines.getChildAt(0).findViewById(R.id.btnDelete));
            TabletSession.idle();
            assertEquals(screen.getString(R.string.self_booking_require_min_one_item), TabletSession.lastMessage());
            assertEquals(2, lines.getAdapter().getItemCount());
        } finally {
            cloud.stop();
        }
    }
}
