package vn.com.cyretro.qlnh.mobile.controller.grab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.mobile.controller.grab.detail.MobileDetailOrderGrabActivity;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * The delivery partner's orders kept on the restaurant's server: the phone lists those not yet
 * accepted, and one opened shows its lines; confirming it accepts it on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApplication.class, qualifiers = MobileSession.PHONE)
public class GrabOrderActivityTest {

    private static void partnerOrder(CloudStandIn cloud, String id, String number, boolean accepted) {
        JsonObject order = new JsonObject();
        order.addProperty("FoodOrderDeliveryID", id);
        order.addProperty("ShortOrderNumber", number);
        order.addProperty("CustomerName", "Hoa");
        order.addProperty("OrderDate", GsonHelper.getDefaultGson().toJsonTree(new Date()).getAsString());
        order.addProperty("TotalAmount", 45000);
        order.addProperty("PartnerOrderState", accepted ? "ACCEPTED" : "NEW");
        order.addProperty("IsAccept", accepted);
        cloud.put("OrderGrab", "FoodOrderDeliveryID", order);
        for (int i = 0; i < 2; i++) {
            JsonObject item = cloud.rows("InventoryItem").get(i);
            JsonObject line = new JsonObject();
            line.addProperty("FoodOrderDeliveryDetailID", id + "-" + i);
            line.addProperty("FoodOrderDeliveryID", id);
            line.addProperty("ItemID", item.get("InventoryItemID").getAsString());
            line.addProperty("ItemName", item.get("InventoryItemName").getAsString());
            line.addProperty("Quantity", 1);
            line.addProperty("UnitPrice", item.get("Price").getAsDouble());
            line.addProperty("Amount", item.get("Price").getAsDouble());
            cloud.put("OrderDetailGrab", "FoodOrderDeliveryDetailID", line);
        }
    }

    @Test
    public void thePartnersNewOrdersAreListedWithTheirLines() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            partnerOrder(cloud, "g1", "GF-101", false);
            partnerOrder(cloud, "g2", "GF-102", true);
            CloudSession.startApp(cloud);
            Activity screen = Robolectric.buildActivity(GrabOrderActivity.class).setup().visible().get();
            MobileSession.settle();
            RecyclerView orders = screen.findViewById(R.id.rvData);
            CloudSession.await(() -> orders.getAdapter().getItemCount() == 1);
            MobileSession.settle();
            assertEquals("GF-101", ((TextView) orders.getChildAt(0).findViewById(R.id.tvOrderNumber)).getText().toString());

            TabletSession.click(orders.getChildAt(0));
            Activity detail = Robolectric.buildActivity(MobileDetailOrderGrabActivity.class, shadowOf(screen).getNextStartedActivity()).setup().visible().get();
            RecyclerView lines = detail.findViewById(R.id.rvData);
            // the order's header, its two lines and its footer
            CloudSession.await(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() == 4);

            // confirmed: the partner's order is accepted on the server, and no longer new
            MobileSession.settle();
            TabletSession.click(detail.findViewById(R.id.btnConfirmOrder));
            CloudSession.await(() -> cloud.rows("OrderGrab").get(0).get("IsAccept").getAsBoolean());
            assertEquals("ACCEPTED", cloud.rows("OrderGrab").get(0).get("PartnerOrderState").getAsString());
        } finally {
            cloud.stop();
        }
    }
}
