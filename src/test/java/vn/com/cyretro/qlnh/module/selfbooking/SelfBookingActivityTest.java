package vn.com.cyretro.qlnh.module.selfbooking;

import static org.junit.Assert.assertEquals;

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
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * A guest's self-order at a table, kept on the restaurant's server: the tablet lists it with its
 * lines, and confirming it confirms it on the server and makes an order with those lines.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
public class SelfBookingActivityTest {

    @Test
    public void aConfirmedSelfOrderBecomesAnOrderWithItsItems() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            JsonObject selfOrder = new JsonObject();
            selfOrder.addProperty("OrderOnlineID", "s1");
            selfOrder.addProperty("OrderOnlineCode", "S-1");
            selfOrder.addProperty("BranchID", cloud.getBranchId());
            selfOrder.addProperty("TableName", "T2");
            selfOrder.addProperty("CreatedDate", GsonHelper.getDefaultGson().toJsonTree(new Date()).getAsString());
            selfOrder.addProperty("ConfirmStatus", 0);
            selfOrder.addProperty("OrderOnlineType", 3);
            cloud.put("OrderOnline", "OrderOnlineID", selfOrder);
            for (int i = 0; i < 2; i++) {
                JsonObject item = cloud.rows("InventoryItem").get(i);
                JsonObject line = new JsonObject();
                line.addProperty("OrderOnlineDetailID", "s1-" + i);
                line.addProperty("OrderOnlineID", "s1");
                line.addProperty("ItemID", item.get("InventoryItemID").getAsString());
                line.addProperty("ItemName", item.get("InventoryItemName").getAsString());
                line.addProperty("ItemType", 1);
                line.addProperty("Quantity", i + 1);
                line.addProperty("Price", item.get("Price").getAsDouble());
                cloud.put("OrderOnlineDetail", "OrderOnlineDetailID", line);
            }
            CloudSession.startApp(cloud);
            TabletSession.startMain();
            SelfBookingActivity screen = Robolectric.buildActivity(SelfBookingActivity.class).setup().visible().get();
            TabletSession.idle();
            TabletSession.click(screen.findViewById(R.id.btnAccept));
            CloudSession.await(() -> TabletSession.value("SELECT OrderID FROM [Order] WHERE OrderOnlineID = 's1'") != null);

            assertEquals(1, cloud.rows("OrderOnline").get(0).get("ConfirmStatus").getAsInt());
            for (JsonObject line : cloud.rows("OrderOnlineDetail")) {
                assertEquals(1, line.get("OrderStatus").getAsInt());
            }
            String orderId = TabletSession.value("SELECT OrderID FROM [Order] WHERE OrderOnlineID = 's1'");
            assertEquals("T2", TabletSession.value("SELECT TableName FROM [Order] WHERE OrderID = ?", orderId));
            assertEquals(3, Double.parseDouble(TabletSession.value("SELECT SUM(Quantity) FROM OrderDetail WHERE OrderID = ?", orderId)), 0);
        } finally {
            cloud.stop();
        }
    }
}
