/*
 * Runs a self-booked order through SelfBookingBusiness without a server and checks what it stores.
 * A module session is logged in and a current employee is set first; then an OrderOnline and its
 * one detail line are read from JSON with the app's Gson, packed by wrapToPackage and saved by
 * saveOrder. The saved Order, joined with its OrderDetail rows, is then read straight from the
 * MSDBManager database.
 */
package vn.com.cyretro.qlnh.module.selfbooking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnh.module.ModuleSession;
import vn.com.cyretro.qlnh.object.OrderOnline;
import vn.com.cyretro.qlnh.object.OrderOnlineDetail;

/** A guest's self-booked order, taken in without the server: it is stored as a dine-in order with its lines. */
@RunWith(RobolectricTestRunner.class)
public class SelfBookingBusinessTest {

    /**
     * The assertion right after saveOrder only passes if the callback has already run by the time
     * saveOrder returns.
     */
    @Test
    public void selfBookedOrderIsStoredWithItsLines() {
        ModuleSession.login();
        EmployeeBase employee = new EmployeeBase();
        employee.setEmployeeID(ModuleSession.USER_ID);
        employee.setEmployeeCode("NV1");
        AppController.currentEmployee = employee;
        // The OrderID "o5" given here is the key the query below uses to find the stored Order.
        OrderOnline online = GsonHelper.getDefaultGson().fromJson(
                "{\"OrderOnlineID\":\"w1\",\"OrderID\":\"o5\",\"OrderOnlineCode\":\"W-1\",\"TableName\":\"T1\"}", OrderOnline.class);
        List<OrderOnlineDetail> lines = GsonHelper.getDefaultGson().fromJson(
                "[{\"OrderOnlineDetailID\":\"l1\",\"ItemID\":\"gone\",\"ItemName\":\"Cake\",\"ItemType\":1,\"Quantity\":2,\"Price\":5}]",
                new TypeToken<List<OrderOnlineDetail>>() { }.getType());
        SelfBookingBusiness business = new SelfBookingBusiness();
        // A one-element array, because the lambda cannot assign to a local variable.
        boolean[] saved = {false};
        business.saveOrder(business.wrapToPackage(null, online, lines), result -> saved[0] = result);

        assertTrue(saved[0]);
        try (Cursor c = MSDBManager.getSingleton().getDatabase().rawQuery(
                "SELECT o.OrderOnlineID, o.TableName, o.TotalAmount, d.ItemName, d.Quantity FROM [Order] o JOIN OrderDetail d ON d.OrderID = o.OrderID WHERE o.OrderID = 'o5'", null)) {
            // The join gives one row per stored detail line, so a count of 1 means the single line
            // was stored once.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("w1", c.getString(0));
            assertEquals("T1", c.getString(1));
            // The total is derived from the line: a Quantity of 2 at a Price of 5 gives 10.
            assertEquals(10, c.getDouble(2), 0);
            assertEquals("Cake", c.getString(3));
            assertEquals(2, c.getDouble(4), 0);
        }
    }
}
