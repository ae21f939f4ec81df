/*
 * The setup saves one serving order through the order store with three lines: Pho already sent,
 * Tea not sent and Cake cancelled. Each test then runs the store's send path or cancel path on
 * that order and reads the SendKitchenHistory table back with a raw query. The orderID field, the
 * static current employee and the test database are shared by the setup, the helpers and the
 * tests. Because @Before runs before each test, each test works on its own freshly saved order.
 */
package vn.com.cyretro.qlnh.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.database.TestDatabase;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.KitchenSendType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnh.object.CancelReason;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SendKitchenResult;

/**
 * Sending an order to the kitchen as the list of unsent orders does it: only the lines not sent
 * yet go, they are stored as sent, and the send's history names just them; a cancel's history
 * names the cancelled lines.
 */
@RunWith(RobolectricTestRunner.class)
public class SendKitchenHistoryHelperTest {

    /**
     * Set in the setup and read by line() and histories(), so it must be assigned before either of
     * them is called.
     */
    String orderID;

    @Before
    public void anOrderSentOnceThenChanged() throws Exception {
        // The row counts asserted later assume that the only history rows matching this order come
        // from the current test.
        TestDatabase.fresh();
        // A static field, which Robolectric keeps from one test to the next, so it is assigned
        // again for every test.
        AppController.currentEmployee = new EmployeeBase();
        AppController.currentEmployee.setFullName("Lan");
        orderID = CommonUtils.generateUuid();
        Order order = new Order();
        order.setOrderID(orderID);
        order.setOrderNo("0007");
        order.setOrderType(1);
        order.setOrderStatus(OrderStatus.SERVING.getValue());
        order.setOrderDate(new Date());
        order.setEditMode(EditMode.ADD.getValue());
        List<OrderDetail> details = new ArrayList<>();
        // Sort orders 1, 2 and 3 match the order in which the cancel test expects the names: "Pho,
        // Tea, Cake".
        details.add(line("Pho", OrderDetailStatus.SENT, 1));
        details.add(line("Tea", OrderDetailStatus.NOT_SEND, 2));
        details.add(line("Cake", OrderDetailStatus.CANCELED, 3));
        DinningTableReference table = new DinningTableReference();
        table.setRefID(orderID);
        table.setMapObjectID("table-1");
        table.setEditMode(EditMode.ADD.getValue());
        List<DinningTableReference> tables = new ArrayList<>();
        tables.add(table);
        // Asserting the save here means a later failure cannot come from a setup that silently
        // failed to save.
        assertTrue(SQLiteOrderBL.getInstance().saveOrderTablet(order, details, tables, true));
    }

    /**
     * Builds one line at quantity 1 and price 10000, so its amount is 1 × 10000 = 10000; it reads
     * orderID, so the field must already be set.
     */
    OrderDetail line(String name, OrderDetailStatus status, int sort) {
        OrderDetail detail = new OrderDetail();
        detail.setOrderDetailID(CommonUtils.generateUuid());
        detail.setOrderID(orderID);
        detail.setItemID(name);
        detail.setItemName(name);
        detail.setQuantity(1);
        detail.setUnitPrice(10000);
        detail.setAmount(10000);
        detail.setSortOrder(sort);
        detail.setEOrderDetailStatus(status);
        // Every line except the NOT_SEND one counts as printed, so Tea is the only line that is
        // both unsent and unprinted.
        detail.setPrintStatus(status != OrderDetailStatus.NOT_SEND);
        detail.setEditMode(EditMode.ADD.getValue());
        return detail;
    }

    /**
     * Matches rows whose DataContent contains the order ID anywhere, and formats each row as
     * "type:text", for example the ORDER_PROCESS value followed by ":Tea".
     */
    List<String> histories() {
        List<String> rows = new ArrayList<>();
        // Try-with-resources closes the cursor once the loop ends.
        try (Cursor cursor = MSDBManager.getSingleton().getDatabase().rawQuery(
                "SELECT SendKitchenType, DescriptionText FROM SendKitchenHistory WHERE DataContent LIKE ?",
                new String[]{"%" + orderID + "%"})) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getInt(0) + ":" + cursor.getString(1));
            }
        }
        return rows;
    }

    @Test
    public void sendsOnlyTheNewLineAndItsHistoryNamesIt() throws Exception {
        SendKitchenResult result = SQLiteOrderBL.getInstance().sendToKitchenUsingCaseOutsideList(orderID,
                EnumEventType.EnumOrderEventType.NONE, false);

        assertTrue(result.isSucess());
        // Pho was already sent and Cake is cancelled, so Tea is the only line that goes.
        assertEquals(1, result.getOrderDetailList().size());
        assertEquals("Tea", result.getOrderDetailList().get(0).getItemName());
        // Only Tea's stored status is checked here; the other two lines are left as they were
        // saved.
        for (OrderDetail stored : SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderID)) {
            if (stored.getItemName().equals("Tea")) {
                assertEquals(OrderDetailStatus.SENT, stored.getEOrderDetailStatus());
            }
        }
        // After the send nothing is left to go, so a second send would find no line.
        assertTrue(SQLiteOrderBL.getInstance().getOrderDetailListForSendKitchenBar(orderID).isEmpty());

        // The history is written by this separate call after the send; before it runs, histories()
        // finds no row.
        SQLiteOrderBL.getInstance().initSendKitchenHistoryForSendKitchenBarResult(result, null);
        List<String> rows = histories();
        // There is one row, and it names only the line sent now, not Pho, which was sent earlier.
        assertEquals(1, rows.size());
        assertEquals(KitchenSendType.ORDER_PROCESS.getValue() + ":Tea", rows.get(0));
    }

    @Test
    public void cancellingTheOrderCancelsEveryLineAndItsHistoryNamesThem() throws Exception {
        CancelReason reason = new CancelReason();
        reason.setCancelReasonID("r1");
        reason.setCancelReasonName("Guest left");
        Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderID);
        assertTrue(SQLiteOrderBL.getInstance().cancelOrder(reason, order, EnumEventType.EnumOrderEventType.NONE));
        // The history is saved by this separate call after the cancel, and the test expects
        // exactly one row from it.
        SendKitchenHistoryHelper.saveOrderSendHistories(orderID);

        assertEquals(OrderStatus.CANCELED, SQLiteOrderBL.getInstance().getOrderByOrderID(orderID).getEOrderStatus());
        for (OrderDetail stored : SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderID)) {
            // Every line ends CANCELED, including Pho, which had already gone to the kitchen.
            assertEquals(OrderDetailStatus.CANCELED, stored.getEOrderDetailStatus());
        }
        List<String> rows = histories();
        assertEquals(1, rows.size());
        // The names are joined with ", " in the order the lines were saved.
        assertEquals(KitchenSendType.CANCEL_ORDER.getValue() + ":Pho, Tea, Cake", rows.get(0));
    }
}
