package vn.com.cyretro.qlnh.dialog;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.fragment.DiagramFragment;
import vn.com.cyretro.qlnh.sync.CloudSession;
import vn.com.cyretro.qlnh.view.OrderButtonViewLayout;

/**
 * A served table's dialog on the tablet, against the restaurant's server: Send to kitchen sends the
 * order's new lines, and the server keeps them as sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
public class ServingDialogTest {

    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** An order of two dishes on the table, as the devices' sync keeps it on the server. */
    static void order(CloudStandIn cloud, String orderId, String orderNo, String table) {
        String tableId = null, areaId = null;
        for (JsonObject t : cloud.rows("MapObject")) {
            if (t.get("MapObjectName").getAsString().equals(table)) {
                tableId = t.get("MapObjectID").getAsString();
                areaId = t.get("AreaID").getAsString();
            }
        }
        JsonObject order = new JsonObject();
        order.addProperty("OrderID", orderId);
        order.addProperty("OrderNo", orderNo);
        order.addProperty("OrderStatus", 1);
        order.addProperty("OrderType", 1);
        order.addProperty("BranchID", cloud.getBranchId());
        order.addProperty("TableName", table);
        order.addProperty("OrderDate", "2025-03-01T10:00:00.000+07:00");
        order.addProperty("NumberOfPeople", 2);
        double total = 0;
        int line = 0;
        for (JsonObject item : cloud.rows("InventoryItem")) {
            if (line == 2) {
                break;
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("OrderDetailID", orderId + "-" + ++line);
            detail.addProperty("OrderID", orderId);
            detail.addProperty("ItemID", item.get("InventoryItemID").getAsString());
            detail.addProperty("InventoryItemID", item.get("InventoryItemID").getAsString());
            detail.addProperty("ItemName", item.get("InventoryItemName").getAsString());
            detail.addProperty("UnitName", "Cup");
            detail.addProperty("Quantity", line);
            detail.addProperty("UnitPrice", item.get("Price").getAsDouble());
            detail.addProperty("Amount", item.get("Price").getAsDouble() * line);
            detail.addProperty("OrderDetailStatus", 1);
            detail.addProperty("InventoryItemType", 1);
            detail.addProperty("SortOrder", line);
            total += item.get("Price").getAsDouble() * line;
            cloud.put("OrderDetail", "OrderDetailID", detail);
        }
        order.addProperty("TotalAmount", total);
        cloud.put("Order", "OrderID", order);
        JsonObject reference = new JsonObject();
        reference.addProperty("DinningTableReferenceID", orderId + "-t");
        reference.addProperty("RefID", orderId);
        reference.addProperty("RefType", 502);
        reference.addProperty("MapObjectID", tableId);
        reference.addProperty("DinningTableID", tableId);
        reference.addProperty("DinningTableName", table);
        reference.addProperty("AreaID", areaId);
        reference.addProperty("BranchID", cloud.getBranchId());
        reference.addProperty("OrderStatus", 1);
        cloud.put("DinningTableReference", "DinningTableReferenceID", reference);
    }

    @Test
    public void sendToKitchenFromTheTableDialogIsSavedOnTheServer() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            order(cloud, "o1", "000001", "T1");
            CloudSession.startApp(cloud);
            DiagramFragment map = TabletSession.startMain().getPagerAdapter().getMapFragment();
            String t1 = TabletSession.value("SELECT MapObjectID FROM MapObject WHERE MapObjectName = 'T1'");
            TabletSession.click(TabletSession.findTagged(map.getView(), R.id.view_key_mapobject_id, t1));
            ServingDialog serving = (ServingDialog) map.getChildFragmentManager().findFragmentByTag(ServingDialog.class.getSimpleName());

            TabletSession.click(find(serving.getDialog().getWindow().getDecorView(), OrderButtonViewLayout.class).kitchenBarButton);
            CloudSession.await(() -> map.getString(R.string.reprint_kitchen_label_send_kitchenbar_success).equals(TabletSession.lastMessage()));

            for (JsonObject line : cloud.rows("OrderDetail")) {
                assertEquals(OrderDetailStatus.SENT.getValue(), line.get("OrderDetailStatus").getAsInt());
            }
            assertEquals("2,2", TabletSession.value("SELECT group_concat(OrderDetailStatus) FROM OrderDetail WHERE OrderID = 'o1'"));
        } finally {
            cloud.stop();
        }
    }
}
