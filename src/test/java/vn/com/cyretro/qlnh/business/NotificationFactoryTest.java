/*
 * Builds the notifications handed to staff from synced data. Stock news takes the item's name from
 * the InventoryItem table of a fresh test database. A bill request is titled by the order's table
 * name or number. A self-order payment needs its order to be stored.
 */
package vn.com.cyretro.qlnh.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vn.com.cyretro.qlnh.database.TestDatabase;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.enums.NotificationType;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.NotificationBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SelfOrderBase;

/**
 * The notifications that the sync hands to the staff: stock news about an item of the menu, a
 * table asking for the bill, a self order asking to pay.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationFactoryTest {

    @Test
    public void stockNewsNameTheItemFromTheMenu() throws Exception {
        // Each database test starts from a fresh database and inserts only the one menu row the
        // name lookup reads.
        TestDatabase.fresh();
        MSDBManager.getSingleton().getDatabase().execSQL(
                "INSERT INTO InventoryItem (InventoryItemID, InventoryItemName) VALUES (?, ?)",
                new Object[]{"item-1", "Pho bo"});

        // true builds the out-of-stock notice and false the back-in-stock one; the item ID becomes
        // the object ID, and the item's name goes in quotes in the title.
        NotificationBase out = NotificationFactory.buildStockNotification("item-1", null, true);
        assertEquals("Out of stock \"Pho bo\"", out.getTitle());
        assertEquals(NotificationType.IS_OUT_OF_STOCK.getValue(), out.getNotificationType());
        assertEquals("item-1", out.getObjectID());
        NotificationBase back = NotificationFactory.buildStockNotification("item-1", null, false);
        assertEquals("Remain \"Pho bo\"", back.getTitle());
        assertEquals(NotificationType.IS_REMAIN.getValue(), back.getNotificationType());
        // An ID with no menu row gives an empty title rather than null or an exception.
        assertEquals("", NotificationFactory.buildStockNotification("item-x", null, true).getTitle());
    }

    @Test
    public void aRequestForTheBillNamesTheTableOrElseTheOrder() {
        Context context = RuntimeEnvironment.getApplication();
        OrderBase order = new OrderBase();
        order.setOrderID("o1");
        order.setOrderNo("42");
        order.setTableName("T5");
        NotificationBase atTable = NotificationFactory.buildRequestPaymentNotification(order, context);
        // With a table name, the title leads with the table and puts the order number in brackets;
        // an empty table name drops the table part.
        assertEquals("Table T5 (Order 42) Request payment", atTable.getTitle());
        assertEquals(NotificationType.REQUEST_PAYMENT.getValue(), atTable.getNotificationType());
        order.setTableName("");
        assertEquals("Order 42 Request payment",
                NotificationFactory.buildRequestPaymentNotification(order, context).getTitle());
    }

    @Test
    public void aSelfOrderWithoutAStoredOrderGivesNoNotification() throws Exception {
        TestDatabase.fresh();
        SelfOrderBase selfOrder = new SelfOrderBase();
        selfOrder.setSelfOrderID("s1");
        selfOrder.setOrderID("missing");
        // The self order points at an order ID absent from the fresh database, so no notification
        // is built and null comes back.
        assertNull(NotificationFactory.buildSelfOrderPaymentNotification(selfOrder, RuntimeEnvironment.getApplication()));
    }
}
