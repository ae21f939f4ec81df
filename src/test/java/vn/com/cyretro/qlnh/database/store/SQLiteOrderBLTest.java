/*
 * Saves orders through SQLiteOrderBL as the order screens do, and reads them back through the same
 * class, through SQLiteSAInvoiceBL and from the event database. newOrder is public and static
 * because SQLiteAreaBLTest and SQLiteSAInvoiceBLTest build their orders with it; it saves one
 * order of 50000 with one line and one table link. The order event lands in the event-sourcing
 * database on a thread of its own, so countEvents polls for it. The numbering test checks the
 * device's order counter on a fresh database.
 */
package vn.com.cyretro.qlnh.database.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.MSDBManagerEventSourcing;
import vn.com.cyretro.qlnh.database.TestDatabase;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceBase;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * An order saved as the order screens save it (order, lines, table, order event) is read back as
 * they read it; saving marks its invoice for refresh, and orders are numbered in turn.
 */
@RunWith(RobolectricTestRunner.class)
public class SQLiteOrderBLTest {

    @Before
    public void freshDatabase() throws Exception {
        TestDatabase.fresh();
    }

    /** Saves a new order on the table as the order screens do. */
    public static Order newOrder(String tableID) {
        Order order = new Order();
        order.setOrderID(CommonUtils.generateUuid());
        // The order number is fixed at "0001" here; it does not come from getRefNo, whose numbers
        // have six digits.
        order.setOrderNo("0001");
        order.setOrderType(OrderType.AT_RESTAURANT.getValue());
        order.setOrderStatus(OrderStatus.SERVING.getValue());
        order.setOrderDate(new Date());
        // The total matches the single line built by newDetail: 2 at 25000 each, 50000.
        order.setTotalAmount(50000);
        order.setEditMode(EditMode.ADD.getValue());
        DinningTableReference table = new DinningTableReference();
        // The table link points at the order by its ID, and MapObjectID names the table that the
        // area map looks up.
        table.setRefID(order.getOrderID());
        table.setMapObjectID(tableID);
        table.setEditMode(EditMode.ADD.getValue());
        // This overload takes an order event type; the event it records is the one countEvents
        // looks for.
        assertTrue(SQLiteOrderBL.getInstance().saveOrder(order, Collections.singletonList(newDetail(order)),
                EnumEventType.EnumOrderEventType.OrderCreated_Map_Android, true));
        // The table link is saved in a separate call after the order, keyed by the order's ID.
        SQLiteOrderBL.getInstance().saveDinningTableReference(Collections.singletonList(table), order.getOrderID(), true);
        return order;
    }

    private static OrderDetail newDetail(Order order) {
        OrderDetail detail = new OrderDetail();
        detail.setOrderDetailID(CommonUtils.generateUuid());
        detail.setOrderID(order.getOrderID());
        detail.setItemID("item-1");
        detail.setItemName("Pho");
        detail.setQuantity(2);
        detail.setUnitPrice(25000);
        detail.setAmount(50000);
        detail.setOrderDetailStatus(OrderDetailStatus.NOT_SEND.getValue());
        detail.setEditMode(EditMode.ADD.getValue());
        return detail;
    }

    @Test
    public void savesAnOrderWithItsLinesTableAndEventAndReadsThemBack() throws Exception {
        String orderID = newOrder("table-1").getOrderID();

        // Read back through the same class that saved it.
        Order read = SQLiteOrderBL.getInstance().getOrderByOrderID(orderID);
        assertNotNull(read);
        assertEquals("0001", read.getOrderNo());
        assertEquals(50000, read.getTotalAmount(), 0);
        List<OrderDetail> details = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderID);
        assertEquals(1, details.size());
        assertEquals("Pho", details.get(0).getItemName());
        assertEquals(2, details.get(0).getQuantity(), 0);
        List<DinningTableReference> tables = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderID);
        assertEquals("table-1", tables.get(0).getMapObjectID());
        // Waits up to 10000 ms, and exactly one event must carry the order's ID as its
        // AggregateID.
        assertEquals(1, countEvents(orderID, 10000));
    }

    @Test
    public void savingLinesMarksTheOrdersInvoiceOnThisDeviceForRefresh() throws Exception {
        Order order = newOrder("table-2");
        // The invoice row is inserted directly, on this device's Android ID, so there is an
        // invoice of this order made on this device when the order is saved again.
        SAInvoiceBase invoice = new SAInvoiceBase();
        invoice.setRefID(CommonUtils.generateUuid());
        invoice.setOrderID(order.getOrderID());
        invoice.setDeviceID(CommonUtils.getAndroidId());
        assertTrue(SAInvoiceDB.getInstance().insertSync(invoice));

        // The order already exists, so the second save goes in EDIT mode.
        order.setEditMode(EditMode.EDIT.getValue());
        // The two-argument saveOrder, without an event type.
        assertTrue(SQLiteOrderBL.getInstance().saveOrder(order, Collections.singletonList(newDetail(order))));
        // The invoice is read back through SQLiteSAInvoiceBL, and its refresh flag must now be
        // set.
        assertTrue(SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID()).isRefreshSAInvoice());
    }

    @Test
    public void numbersOrdersInTurnOnThisDevice() {
        // Sets the branch before any numbering call, as the login leaves it.
        CachedPreferences.getInstance().putString("Cache_BranchID", "branch-1");
        // On a fresh database the first number is 000001, padded with zeros to six digits.
        assertEquals("000001", SQLiteOrderBL.getInstance().getRefNo());
        // Moving the counter once gives the next number, 000002.
        SQLiteOrderBL.getInstance().updateAutoID();
        assertEquals("000002", SQLiteOrderBL.getInstance().getRefNo());
        // Setting the counter from order number 41 makes the next number 000042.
        SQLiteOrderBL.getInstance().updateAutoIDByOrderNo(41);
        assertEquals("000042", SQLiteOrderBL.getInstance().getRefNo());
    }

    /** The order event is written on a thread of its own: waits up to timeout for it. */
    private static int countEvents(String orderID, long timeout) throws InterruptedException {
        // Wall-clock deadline; the loop ends at the first nonzero count or once the deadline
        // passes, and then returns 0, so the assertion fails instead of the test hanging.
        long end = System.currentTimeMillis() + timeout;
        int count;
        do {
            // A new query on each pass; try-with-resources closes the cursor before any sleep.
            try (Cursor cursor = MSDBManagerEventSourcing.getSingleton().getDatabase()
                    .rawQuery("SELECT EventID FROM Event WHERE AggregateID = ?", new String[]{orderID})) {
                count = cursor.getCount();
            }
            if (count == 0) {
                // Sleeps only while nothing is found, 50 ms a pass, so about 200 passes fit in
                // 10000 ms.
                Thread.sleep(50);
            }
        } while (count == 0 && System.currentTimeMillis() < end);
        return count;
    }
}
