package vn.com.cyretro.qlnh.module.bookingdelivery;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.enums.OnlineOrderType;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * The tablet's delivery bookings against the restaurant's server: a customer's booking is listed
 * and shown with its lines; accepting it changes its state on the server and makes it a delivery
 * order on the tablet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
public class BookingDeliveryManagementActivityTest {

    /** A delivery booking of two of the first dish, as a customer leaves it on the server. */
    private static void booking(CloudStandIn cloud) {
        JsonObject item = cloud.rows("InventoryItem").get(0);
        JsonObject booking = new JsonObject();
        booking.addProperty("BookingDeliveryID", "bd1");
        booking.addProperty("MembershipName", "Lan");
        booking.addProperty("MembershipTel", "0909123456");
        booking.addProperty("CreatedDate", GsonHelper.getDefaultGson().toJsonTree(new Date()).getAsString());
        booking.addProperty("ShippingDueDate", GsonHelper.getDefaultGson().toJsonTree(new Date()).getAsString());
        booking.addProperty("IsDeliveryNow", true);
        booking.addProperty("TotalAmount", 2 * item.get("Price").getAsDouble());
        JsonObject address = new JsonObject();
        address.addProperty("AddressFull", "1 Main Street");
        address.addProperty("PhoneNumber", "0909123456");
        booking.add("DeliveryAddress", address);
        JsonObject line = new JsonObject();
        line.addProperty("DetailID", "bd1-1");
        line.addProperty("ItemID", item.get("InventoryItemID").getAsString());
        line.addProperty("MenuName", item.get("InventoryItemName").getAsString());
        line.addProperty("MenuType", 1);
        line.addProperty("Quantity", 2);
        line.addProperty("Price", item.get("Price").getAsDouble());
        JsonArray lines = new JsonArray();
        lines.add(line);
        booking.add("BookingDeliveryDetails", lines);
        cloud.put("BookingDelivery", "BookingDeliveryID", booking);
    }

    @Test
    public void anAcceptedBookingChangesStateAndBecomesADeliveryOrder() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            booking(cloud);
            CloudSession.startApp(cloud);
            BookingDeliveryManagementActivity screen = Robolectric.buildActivity(BookingDeliveryManagementActivity.class,
                    new Intent().putExtra(BookingDeliveryManagementActivity.MODE, OnlineOrderType.BOOKING_DELIVERY.getValue())).setup().visible().get();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            TabletSession.idle();
            View accept = screen.findViewById(R.id.dialog_key_btnAccept);
            TabletSession.click(accept);
            CloudSession.await(() -> TabletSession.value("SELECT OrderID FROM [Order] WHERE BookingDeliveryID = 'bd1'") != null);

            assertEquals(2, cloud.rows("BookingDelivery").get(0).get("BookingStatus").getAsInt());
            String orderId = TabletSession.value("SELECT OrderID FROM [Order] WHERE BookingDeliveryID = 'bd1'");
            assertEquals("2", TabletSession.value("SELECT Quantity FROM OrderDetail WHERE OrderID = ?", orderId).replace(".0", ""));
        } finally {
            cloud.stop();
        }
    }
}
