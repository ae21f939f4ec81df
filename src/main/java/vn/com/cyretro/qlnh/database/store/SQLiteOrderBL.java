/*
 * Reads and writes the device's order data in the local SQLite store. Reads run stored procedures
 * named "dbo.Proc_…" through the default data access layer, using table for row lists, first for
 * one row, scalar for one value and nonQuery for writes. Writes go through the OrderDB,
 * OrderDetailDB and related DB singletons: saveData also queues a sync record for the server,
 * while insertSync and deleteSync write only locally. Multi-row saves open a transaction with
 * beginTransaction and call commit only after every step returned true; endTransaction always
 * closes the transaction in a finally block. After a successful save, many methods send an order
 * event through sendEvent. Order, invoice and voucher numbers come from per-device AutoID series,
 * which are read by nextNumber and moved on by advance.
 */
package vn.com.cyretro.qlnh.database.store;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.PriceConflictType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.eventsourcing.event.factory.OrderEventBuilder;
import vn.com.cyretro.qlnh.listener.ISavingOrderDataProgressHandler;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.AutoIDDB;
import vn.com.cyretro.qlnh.mobile.db.CustomerDB;
import vn.com.cyretro.qlnh.mobile.db.DinningTableReferenceDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.mobile.db.OrderExtensionDB;
import vn.com.cyretro.qlnh.mobile.db.OrderHistoryDB;
import vn.com.cyretro.qlnh.mobile.db.ReprintHistoryDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceCouponDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceTemporaryDB;
import vn.com.cyretro.qlnh.mobile.db.SynchronizeDataDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.AutoIDBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CustomerBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.DinningTableReferenceBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderExtensionBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderHistoryBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceCouponBase;
import vn.com.cyretro.qlnh.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnh.module.splitorder.enums.SplitOrderStatusType;
import vn.com.cyretro.qlnh.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnh.object.AreaService;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.CancelReason;
import vn.com.cyretro.qlnh.object.CommonPickList;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Employee;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByArea;
import vn.com.cyretro.qlnh.object.Kitchen;
import vn.com.cyretro.qlnh.object.MergerOrderDataResult;
import vn.com.cyretro.qlnh.object.NotifyWhenMergeOrder;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderHistory;
import vn.com.cyretro.qlnh.object.OrderMergeWrapper;
import vn.com.cyretro.qlnh.object.OrderTypeCount;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnh.object.PrepareSplitOrder;
import vn.com.cyretro.qlnh.object.PrinterHub;
import vn.com.cyretro.qlnh.object.ReprintHistory;
import vn.com.cyretro.qlnh.object.ReprintKitchenBar;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SaveDinningTableReferenceResult;
import vn.com.cyretro.qlnh.object.SaveOrderDetailResult;
import vn.com.cyretro.qlnh.object.SendKitchenHistory;
import vn.com.cyretro.qlnh.object.SendKitchenResult;
import vn.com.cyretro.qlnh.object.SendOrderByArea;
import vn.com.cyretro.qlnh.object.SplitOrderBaseWrapper;
import vn.com.cyretro.qlnh.object.service.OrderDataLatestResponse;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncAction;
import vn.com.cyretro.qlnh.sync.syncdatacreator.SyncDataCreator;

/**
 * Business layer for orders: reads orders, their lines, tables and history through the stored
 * procedures, and saves them through the DB classes with their sync records, in the manner of
 * SQLiteOrderTabletBL and SQLiteBookingBL.
 */
public class SQLiteOrderBL {

    /**
     * RefType of the AutoID rows that number orders and invoices on this device.
     */
    private static final int AUTO_ID_ORDER = 3520;
    /**
     * RefType of this device's invoice number series; getInvoiceNo reads the next number from it
     * and updateAutoIDInvoice moves it on.
     */
    private static final int AUTO_ID_INVOICE = 3530;

    /**
     * Set on the first getInstance call and kept for the rest of the process, together with the
     * DAL it took at that time.
     */
    private static SQLiteOrderBL INSTANCE;
    /**
     * The data access layer that runs every stored procedure call made in this class.
     */
    private IDAL baseDao;

    private SQLiteOrderBL() {
        // The return value is unused; the call only makes sure the database manager singleton
        // exists before the default DAL is taken from the application.
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDefaultDal();
    }

    @Keep
    public static SQLiteOrderBL getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteOrderBL();
        }
        return INSTANCE;
    }

    //<editor-fold desc="Query helpers">

    private <T> List<T> table(String procName, Class<T> classInfo, String... params) throws UnsupportedEncodingException {
        // The varargs are copied into an ArrayList, which is the list type excuteDataTable takes;
        // their order is the order in which the procedure receives its parameters.
        List<String> parameter = new ArrayList<>(Arrays.asList(params));
        return baseDao.excuteDataTable(procName, parameter, classInfo);
    }

    private <T> T first(String procName, Class<T> classInfo, String... params) throws UnsupportedEncodingException {
        List<T> list = table(procName, classInfo, params);
        // The result is null both when the procedure returns no rows and when the DAL returns
        // null; any rows after the first are ignored.
        return list != null && !list.isEmpty() ? list.get(0) : null;
    }

    private Object scalar(String procName, String... params) throws UnsupportedEncodingException {
        // The raw value comes back as whatever type the DAL yields, so every caller converts it
        // through String.valueOf before parsing.
        return baseDao.excuteScalar(procName, new ArrayList<>(Arrays.asList(params)), null);
    }

    private boolean nonQuery(String procName, String... params) {
        // Returns the DAL's success flag. Unlike the read helpers, it declares no
        // UnsupportedEncodingException, so callers need no try block.
        return baseDao.excuteNonQuery(procName, new ArrayList<>(Arrays.asList(params)));
    }

    private static String date(Date date) {
        // Every date parameter sent to a procedure is formatted with this pattern, so the
        // date-range readers and the used-count update all pass the same text form.
        return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    private static String branch() {
        // The cached branch ID; the branch-scoped procedures take it as their first parameter.
        return CommonUtils.getCachedBranchId();
    }

    /**
     * Wraps an ID list ("a;b", "a,b") as ",a,b," so the procedures can match one ID with
     * instr(@ListID, ',' || ID || ','); procedure bodies are split at semicolons, so they hold
     * none.
     */
    private static String idList(String ids) {
        // A null list becomes ",", which instr cannot match: ',' || ID || ',' is always at least
        // two characters long, so such a list selects no rows.
        if (ids == null) {
            return ",";
        }
        // Example: "a;b" becomes ",a,b,", so instr finds ",a," and ",b," but not ",ab,". An input
        // of "a,b" also becomes ",a,b,".
        return "," + ids.replace(';', ',') + ",";
    }

    private static void beginTransaction() {
        // Starts a transaction on the shared database. Every method in this class that calls it
        // also calls endTransaction in a finally block.
        MSDBManager.getSingleton().getDatabase().beginTransaction();
    }

    private static void commit() {
        // This only marks the transaction successful; the writes are kept when endTransaction
        // closes it. Callers reach this line only after every step has returned true.
        MSDBManager.getSingleton().database.setTransactionSuccessful();
    }

    private static void endTransaction() {
        // Closes the transaction begun by beginTransaction. Because callers place it in finally,
        // it also runs after an exception, and in that case no commit has marked the transaction
        // successful.
        MSDBManager.getSingleton().endTransaction();
    }

    private static void sendEvent(Order order, List<OrderDetail> details, List<DinningTableReference> tables,
                                  EnumEventType.EnumOrderEventType eventType) {
        // A null event type and NONE both mean no event is sent; most saveOrder overloads pass
        // null, so they save without an event.
        if (eventType == null || eventType == EnumEventType.EnumOrderEventType.NONE) {
            return;
        }
        try {
            // The event carries the order, the event type, and AppController.currentEmployee as it
            // is at send time.
            OrderEventBuilder builder = OrderEventBuilder.create().withOrderData(order).withEventType(eventType)
                    .withEmployee(AppController.currentEmployee);
            // Details and tables are added to the builder only when they are given, so a null list
            // simply leaves them off the builder.
            if (details != null) {
                builder.withOrderDetails(details);
            }
            if (tables != null) {
                builder.withDinningTables(tables);
            }
            builder.send();
        } catch (Exception e) {
            // Send failures are logged and swallowed. The data is already saved by this point, and
            // no caller's result depends on the event.
            CommonUtils.logException(e);
        }
    }
    //</editor-fold>

    //<editor-fold desc="Order">

    public Order getOrderByOrderID(String orderID) throws UnsupportedEncodingException {
        // Returns null when no row matches. The other single-order readers below differ only in
        // which stored procedure they run.
        return first("dbo.Proc_GetOrderByOrderID", Order.class, orderID);
    }

    public Order getOrderForPaymentByOrderID(String orderID) throws UnsupportedEncodingException {
        return first("dbo.Proc_GetOrderForPaymentByOrderID", Order.class, orderID);
    }

    public Order getOrderForLogAuditingByOrderID(String orderID) throws UnsupportedEncodingException {
        return first("dbo.Proc_GetOrderForLogAuditingByOrderID", Order.class, orderID);
    }

    public Order getOrderByOrderIDForPrintProcessOrCancelled(String orderID) throws UnsupportedEncodingException {
        return first("dbo.Proc_GetOrderByOrderIDForPrintProcessOrCancelled", Order.class, orderID);
    }

    public Order getOrderByOrderOnlineID(String orderOnlineID) throws UnsupportedEncodingException {
        return first("dbo.Proc_GetOrderByOrderOnlineID", Order.class, orderOnlineID);
    }

    public Order getOrderByFoodOrderDeliveryID(String foodOrderDeliveryID) throws UnsupportedEncodingException {
        return first("dbo.Proc_GetOrderByFoodOrderDeliveryID", Order.class, foodOrderDeliveryID);
    }

    /**
     * The stored status of the order, or -1 when it is not in the database.
     */
    public int getOrderStatusByOrderID(String orderID) {
        try {
            Object value = scalar("dbo.Proc_GetOrderStatusByOrderID", orderID);
            // No row gives -1. A value that is not numeric throws NumberFormatException, which the
            // catch below also turns into -1.
            return value == null ? -1 : Integer.parseInt(String.valueOf(value));
        } catch (Exception e) {
            CommonUtils.logException(e);
            return -1;
        }
    }

    public List<Order> getAllOrderTableServiceForLayoutCardByInService() throws UnsupportedEncodingException {
        // Uses the same procedure as the request-payment reader, filtered here by the SERVING
        // status value. Each returned order then gets its kitchen-send flag, which costs one extra
        // query per order.
        return withSendFlag(table("dbo.Proc_GetAllOrderForLayoutCardByStatus", Order.class, branch(), String.valueOf(OrderStatus.SERVING.getValue())));
    }

    public List<Order> getAllOrderTableServiceForLayoutCardByRequestCheckOut() throws UnsupportedEncodingException {
        return withSendFlag(table("dbo.Proc_GetAllOrderForLayoutCardByStatus", Order.class, branch(), String.valueOf(OrderStatus.REQUEST_PAYMENT.getValue())));
    }

    public List<Order> getAllOrderTableServiceForLayoutCardByWaitPayment() throws UnsupportedEncodingException {
        return table("dbo.Proc_GetAllOrderForLayoutCardByWaitPayment", Order.class, branch());
    }

    public List<Order> getAllOrderTableServiceForLayoutCardByDelivery() throws UnsupportedEncodingException {
        // The order type is passed as the text "3"; the take-away reader below passes "2" to the
        // same procedure.
        return table("dbo.Proc_GetAllOrderForLayoutCardByOrderType", Order.class, branch(), "3");
    }

    public List<Order> getAllOrderTableServiceForLayoutCardByTakeAway() throws UnsupportedEncodingException {
        return table("dbo.Proc_GetAllOrderForLayoutCardByOrderType", Order.class, branch(), "2");
    }

    public List<Order> getAllOrderForQuickService() throws UnsupportedEncodingException {
        return table("dbo.Proc_GetAllOrderForQuickService", Order.class, branch());
    }

    public List<Order> getAllOrderNotPayment() throws UnsupportedEncodingException {
        return table("dbo.Proc_GetAllOrderNotPayment", Order.class, branch());
    }

    public List<Order> getAllOrderNotPaidFromGrab() throws UnsupportedEncodingException {
        return table("dbo.Proc_GetAllOrderNotPaidFromGrab", Order.class, branch());
    }

    public List<Order> getAllOrderOnlineConfirmed() throws UnsupportedEncodingException {
        return table("dbo.Proc_GetAllOrderOnlineConfirmed", Order.class, branch());
    }

    public List<Order> getListOrderForSelfBooking(String listBookingID) throws UnsupportedEncodingException {
        // The booking IDs pass through idList so that the procedure matches whole IDs only.
        return table("dbo.Proc_GetListOrderForSelfBooking", Order.class, idList(listBookingID));
    }

    public List<Order> getListOrderAndBookingByMapObjectForOrderMap(String mapObjectID) throws UnsupportedEncodingException {
        return withSendFlag(table("dbo.Proc_GetListOrderAndBookingByMapObjectForOrderMap", Order.class, mapObjectID));
    }

    /** Sets each order's send flag from its lines not yet sent to the kitchen or bar. */
    private List<Order> withSendFlag(List<Order> orders) throws UnsupportedEncodingException {
        for (Order order : orders) {
            // The flag is 1 when at least one line is still unsent and 0 when there are none. For
            // 20 orders, this means 20 extra queries after the list query.
            order.setEnableSendKitchen(getOrderDetailListForSendKitchenBar(order.getOrderID()).isEmpty() ? 0 : 1);
        }
        return orders;
    }

    public List<Order> selectOrderByOrderIDList(String listOrderID) throws UnsupportedEncodingException {
        // Accepts IDs separated by either ';' or ','; idList normalises both forms.
        return table("dbo.Proc_SelectOrderByOrderIDList", Order.class, idList(listOrderID));
    }

    public List<Order> getAllOrderByOrderIDList(String listOrderID) throws UnsupportedEncodingException {
        return selectOrderByOrderIDList(listOrderID);
    }

    public List<Order> getAllOrderChanged(Date fromDate, Date toDate) throws UnsupportedEncodingException {
        // Both bounds are sent as formatted text; the procedure decides how the range is compared.
        return table("dbo.Proc_GetAllOrderChanged", Order.class, date(fromDate), date(toDate));
    }

    public List<Booking> selectBookingByBookingIDList(String listBookingID) throws UnsupportedEncodingException {
        return table("dbo.Proc_SelectBookingByBookingIDList", Booking.class, idList(listBookingID));
    }

    public List<Booking> getAllBookingByBookingIDList(String listBookingID) throws UnsupportedEncodingException {
        return selectBookingByBookingIDList(listBookingID);
    }

    public List<Booking> getAllBookingChanged(Date fromDate, Date toDate) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetAllBookingChanged", Booking.class, date(fromDate), date(toDate));
    }

    public Booking getBookingByBookingIDForPrintProcessOrCancelled(String bookingID) throws UnsupportedEncodingException {
        return first("dbo.Proc_GetBookingByBookingIDForPrintProcessOrCancelled", Booking.class, bookingID);
    }

    /**
     * Orders not yet handed over to another employee: serving orders of this branch.
     */
    public int getCountOrderNotHandorder() {
        try {
            Object value = scalar("dbo.Proc_GetCountOrderNotHandOver", branch());
            // No row gives 0, and a value that is not numeric is caught and also gives 0.
            return value == null ? 0 : Integer.parseInt(String.valueOf(value));
        } catch (Exception e) {
            CommonUtils.logException(e);
            return 0;
        }
    }

    /**
     * Order counts per list type (serving, request payment, delivery, take away) for one cashier,
     * or for all when the ID is empty.
     */
    public List<OrderTypeCount> getCountByOrderListTypeForCashier(String cashierID) throws UnsupportedEncodingException {
        // A null cashier ID is sent as "", so it is handled like the empty ID.
        return table("dbo.Proc_GetCountByOrderListTypeForCashier", OrderTypeCount.class, branch(), cashierID == null ? "" : cashierID);
    }

    public List<OrderTypeCount> getCountByOrderListType(String employeeID, boolean showDeliveryAndBring) throws UnsupportedEncodingException {
        // Booleans are passed to procedures as "1" or "0".
        return table("dbo.Proc_GetCountByOrderListType", OrderTypeCount.class, branch(), employeeID == null ? "" : employeeID,
                showDeliveryAndBring ? "1" : "0");
    }

    /**
     * The IDs among the given list whose online order has an order still being processed,
     * joined by ",".
     */
    public String selectListOrderOnlineIsProcessing(String listOrderOnlineID) {
        try {
            Object value = scalar("dbo.Proc_SelectListOrderOnlineIsProcessing", idList(listOrderOnlineID));
            // Only UnsupportedEncodingException is caught here. A null result gives "", so callers
            // can split the result without checking for null.
            return value == null ? "" : String.valueOf(value);
        } catch (UnsupportedEncodingException e) {
            CommonUtils.logException(e);
            return "";
        }
    }

    public boolean checkOrderHaveSAInvoicePaid(String orderID) {
        try {
            Object value = scalar("dbo.Proc_CheckOrderHaveSAInvoicePaid", orderID);
            // True only when the returned count is above zero. Null, 0, a value that is not
            // numeric, and a failed read all give false.
            return value != null && Integer.parseInt(String.valueOf(value)) > 0;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    /**
     * True when the branch has a kitchen or bar set up.
     */
    public boolean isKitchenAndBar() {
        try {
            Object value = scalar("dbo.Proc_CountKitchenAndBar", branch());
            // Same count test as checkOrderHaveSAInvoicePaid, here scoped to the cached branch.
            return value != null && Integer.parseInt(String.valueOf(value)) > 0;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    /** The names of the tables in the list ("_A_B") that open orders other than the given ones ("_o1_o2") hold. */
    public String getTableNameIsServing(String listTableID, String orderIDs) throws UnsupportedEncodingException {
        // Unlike the other list readers, both lists are passed exactly as given, not through
        // idList. Null comes back when the procedure returns nothing.
        Object value = scalar("dbo.Proc_GetTableNameIsServing", listTableID, orderIDs);
        return value == null ? null : String.valueOf(value);
    }

    public OrderExtensionBase getOrderExtensionByOrderID(String orderID) throws UnsupportedEncodingException {
        return first("dbo.Proc_GetOrderExtensionByOrderID", OrderExtensionBase.class, orderID);
    }
    //</editor-fold>

    //<editor-fold desc="Order detail">

    public List<OrderDetail> getOrderDetailByOrderID(String orderID) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetOrderDetailByOrderID", OrderDetail.class, orderID);
    }

    public List<OrderDetailBase> getOrderDetailBaseByOrderID(String orderID) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetOrderDetailByOrderID", OrderDetailBase.class, orderID);
    }

    public List<OrderDetail> getOrderDetailForLogAuditingByOrderID(String orderID) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetOrderDetailForLogAuditingByOrderID", OrderDetail.class, orderID);
    }

    public List<OrderDetail> getOrderDetailForPaymentByOrderID(String orderID) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetOrderDetailForPaymentByOrderID", OrderDetail.class, orderID);
    }

    public List<OrderDetail> getOrderDetailIsKitchenBarByOrderID(String orderID) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetOrderDetailIsKitchenBarByOrderID", OrderDetail.class, orderID);
    }

    public List<OrderDetail> getOrderDetailIsAdditionZeroPriceByOrderID(String orderID) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetOrderDetailIsAdditionZeroPriceByOrderID", OrderDetail.class, orderID);
    }

    public List<OrderDetail> getOrderDetailListForSendKitchenBar(String orderID) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetOrderDetailListForSendKitchenBar", OrderDetail.class, orderID);
    }

    public List<OrderDetail> getOrderDetailByOrderIDForPrintReturnOrderMultiKitchen(String orderID) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetOrderDetailByOrderIDForPrintReturnOrderMultiKitchen", OrderDetail.class, orderID);
    }

    public List<OrderDetail> getOrderDetailByOrderIDForPrintProcessOrCancelled(String orderID) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetOrderDetailByOrderIDForPrintProcessOrCancelled", OrderDetail.class, orderID);
    }

    public List<OrderDetail> getOrderDetailByOrderIDForPrintProcessOrCancelledMultiKitchen(String orderID) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetOrderDetailByOrderIDForPrintProcessOrCancelledMultiKitchen", OrderDetail.class, orderID);
    }

    public List<OrderDetail> getOrderDetailByOrderIDForPrintLabelQuickService(String orderID) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetOrderDetailByOrderIDForPrintLabelQuickService", OrderDetail.class, orderID);
    }

    public List<OrderDetail> getOrderDetailByOrderIDForPrintLabelMultiKitchenQuickService(String orderID) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetOrderDetailByOrderIDForPrintLabelMultiKitchenQuickService", OrderDetail.class, orderID);
    }

    public List<OrderDetail> getOrderDetailByOrderIDWhenCancelOrder(String orderID) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetOrderDetailByOrderIDWhenCancelOrder", OrderDetail.class, orderID);
    }

    public List<OrderDetail> getOrderDetailByOrderIDWhenCancelOrderMultiKitchen(String orderID) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetOrderDetailByOrderIDWhenCancelOrderMultiKitchen", OrderDetail.class, orderID);
    }

    public List<OrderDetail> getBookingDetailByBookingIDForPrintProcessOrCancelled(String bookingID) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetBookingDetailByBookingIDForPrintProcessOrCancelled", OrderDetail.class, bookingID);
    }

    public List<OrderDetail> getBookingDetailByBookingIDForPrintProcessOrCancelledMultiKitchen(String bookingID) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetBookingDetailByBookingIDForPrintProcessOrCancelledMultiKitchen", OrderDetail.class, bookingID);
    }

    public List<OrderDetail> getOrderDetailAndChildByOrderDetailID(String orderDetailID) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetOrderDetailAndChildByOrderDetailID", OrderDetail.class, orderDetailID);
    }

    public List<OrderDetail> getOrderDetailAndChildByOrderDetailIDForPrint(String orderDetailID) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetOrderDetailAndChildByOrderDetailIDForPrint", OrderDetail.class, orderDetailID);
    }

    public List<OrderDetail> getOrderDetailAndChildByOrderDetailIDForPrintMultiKitchen(String orderDetailID) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetOrderDetailAndChildByOrderDetailIDForPrintMultiKitchen", OrderDetail.class, orderDetailID);
    }

    public OrderDetail getOrderDetailByOrderDetailID(String orderDetailID) throws UnsupportedEncodingException {
        return first("dbo.Proc_GetOrderDetailByOrderDetailID", OrderDetail.class, orderDetailID);
    }

    public List<OrderDetail> getOrderDetailByParentID(String parentID) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetOrderDetailByParentID", OrderDetail.class, parentID);
    }

    public List<OrderDetail> getChildOrderDetailNotServed(String parentID) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetChildOrderDetailNotServed", OrderDetail.class, parentID);
    }

    public List<BookingDetail> getChildBookingDetailNotServed(String parentID) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetChildBookingDetailNotServed", BookingDetail.class, parentID);
    }

    public List<BookingDetail> getBookingDetailListForSendKitchenBar(String bookingID) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetBookingDetailListForSendKitchenBar", BookingDetail.class, bookingID);
    }

    public List<OrderDetail> getOrderDetailReturned(String branchID) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetOrderDetailReturned", OrderDetail.class, branchID);
    }

    /**
     * The returned lines of the branch; with the option to notify only the one who ordered, only
     * those of the given user's orders.
     */
    public List<OrderDetail> getOrderDetailReturned(String branchID, vn.com.cyretro.qlnh.object.service.CommonParam commonParam) throws UnsupportedEncodingException {
        // The branch query runs first, and the filter is then applied in memory.
        List<OrderDetail> details = getOrderDetailReturned(branchID);
        // A null list, missing parameters, or the option turned off each return the full branch
        // list unchanged. The option is read again on every call.
        if (details == null || commonParam == null || !SQLiteDBOptionBL.getInstance().getHasNotifyOnlyMeWhenReturnFood()) {
            return details;
        }
        List<OrderDetail> mine = new ArrayList<>();
        for (OrderDetail detail : details) {
            // TextUtils.equals treats two nulls as equal, so when the user ID is null, lines
            // without an employee ID are kept.
            if (TextUtils.equals(detail.getEmployeeID(), commonParam.getUserID())) {
                mine.add(detail);
            }
        }
        return mine;
    }

    public List<OrderDetail> getRecipesItemsByOrderIDForPrint(String orderID) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetRecipesItemsByOrderIDForPrint", OrderDetail.class, orderID);
    }

    public List<OrderDetail> getListOrderDetailFromListId(String branchID, String listOrderDetailID) throws UnsupportedEncodingException {
        // The branch goes first, then the detail IDs wrapped by idList.
        return table("dbo.Proc_GetListOrderDetailFromListID", OrderDetail.class, branchID, idList(listOrderDetailID));
    }

    /**
     * Kitchen, course and menu information of the given items, for lines that are sent again.
     */
    public List<OrderDetail> getExInfoReSentKitchenBarByListInventoryItemID(String listInventoryItemID) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetExInfoReSentKitchenBarByListInventoryItemID", OrderDetail.class, idList(listInventoryItemID));
    }

    public List<OrderDetail> getExInfoReSentKitchenBarByListInventoryItemIDMultiKitchen(String listInventoryItemID) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetExInfoReSentKitchenBarByListInventoryItemIDMultiKitchen", OrderDetail.class, idList(listInventoryItemID));
    }

    public List<OrderDetail> getExInfoReSentKitchenBarByListInventoryItemAdditionID(String listAdditionID) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetExInfoReSentKitchenBarByListInventoryItemAdditionID", OrderDetail.class, idList(listAdditionID));
    }

    /**
     * The largest sort order among the order's lines, 0 for an order with none.
     */
    public int getMaxSortOrderByOrderID(String orderID) {
        try {
            Object value = scalar("dbo.Proc_GetMaxSortOrderByOrderID", orderID);
            // The value is parsed as a double and truncated, because it may come back as decimal
            // text: "4.0" gives 4.
            return value == null ? 0 : (int) Double.parseDouble(String.valueOf(value));
        } catch (Exception e) {
            CommonUtils.logException(e);
            return 0;
        }
    }

    public List<DinningTableReference> getDinningTableReferenceByOrderID(String orderID) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetDinningTableReferenceByOrderID", DinningTableReference.class, orderID);
    }
    //</editor-fold>

    //<editor-fold desc="Catalogue">

    public Employee getEmploeeByEmployeeID(String employeeID) throws UnsupportedEncodingException {
        return first("dbo.Proc_GetEmployeeByEmployeeID", Employee.class, employeeID);
    }

    public String getFullNameByEmployeeID(String employeeID) {
        try {
            Employee employee = getEmploeeByEmployeeID(employeeID);
            // Null for an unknown employee; a failed read also gives null through the catch below.
            return employee == null ? null : employee.getFullName();
        } catch (Exception e) {
            CommonUtils.logException(e);
            return null;
        }
    }

    public List<InventoryItemMaterial> getInventoryItemMaterialByInventoryItemID(String inventoryItemID) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetInventoryItemMaterialByInventoryItemID", InventoryItemMaterial.class, inventoryItemID);
    }

    /**
     * The stored InventoryItemType value of the item, 0 when it is not found.
     */
    public int getInventoryItemTypeByItemID(String itemID) throws UnsupportedEncodingException {
        Object value = scalar("dbo.Proc_GetInventoryItemTypeByItemID", itemID);
        // Unlike the other scalar readers, a value that is not numeric is not caught here;
        // NumberFormatException reaches the caller.
        return value == null ? 0 : Integer.parseInt(String.valueOf(value));
    }

    public List<CommonPickList> getCommonPickListByType(int pickListType) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetCommonPickListByType", CommonPickList.class, String.valueOf(pickListType));
    }

    public List<PrinterHub> getAllPrinterHub() throws UnsupportedEncodingException {
        return table("dbo.Proc_GetAllPrinterHub", PrinterHub.class, branch());
    }

    public List<AreaService> getAllAreaService() throws UnsupportedEncodingException {
        return table("dbo.Proc_GetAllAreaService", AreaService.class, branch());
    }

    public List<Kitchen> getAllKitchenAllArea() throws UnsupportedEncodingException {
        return table("dbo.Proc_GetAllKitchenAllArea", Kitchen.class, branch());
    }

    public List<Kitchen> getAllKitchenByAreaServiceID(String areaServiceID) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetAllKitchenByAreaServiceID", Kitchen.class, areaServiceID);
    }

    public List<Customer> getAllCustomer() throws UnsupportedEncodingException {
        // This is the only reader in this class called with no parameters.
        return table("dbo.Proc_GetAllCustomer", Customer.class);
    }

    public boolean saveCustomer(Customer customer) {
        try {
            // The fields are copied onto a CustomerBase, the row type the DB layer writes.
            // saveData then writes the row and queues its sync record.
            CustomerBase customerBase = ObjectFieldCopier.copyFields(new CustomerBase(), customer);
            return CustomerDB.getInstance().saveData(customerBase);
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }
    //</editor-fold>

    //<editor-fold desc="History">

    public List<ReprintHistory> getReprintHistory(Date fromDate, Date toDate) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetReprintHistory", ReprintHistory.class, date(fromDate), date(toDate));
    }

    public List<ReprintHistory> selectReprintHistoryBySendGroupID(String sendGroupID) throws UnsupportedEncodingException {
        return table("dbo.Proc_SelectReprintHistoryBySendGroupID", ReprintHistory.class, sendGroupID);
    }

    public List<ReprintHistory> getReprintHistoryBySendGroupID(String sendGroupID) throws UnsupportedEncodingException {
        return selectReprintHistoryBySendGroupID(sendGroupID);
    }

    public List<ReprintKitchenBar> getRePrintKitchenBarUnSend(Date fromDate, Date toDate, boolean isViewAll) throws UnsupportedEncodingException {
        // With isViewAll the employee filter is sent empty; otherwise it holds the cached user ID.
        String employeeID = isViewAll ? "" : CommonUtils.getCachedUserId();
        return table("dbo.Proc_GetRePrintKitchenBarUnSend", ReprintKitchenBar.class, date(fromDate), date(toDate), employeeID);
    }

    public List<SendKitchenHistory> getSendKitchenHistory(Date fromDate, Date toDate) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetSendKitchenHistory", SendKitchenHistory.class, date(fromDate), date(toDate));
    }

    public List<SendKitchenHistory> getRemindKitchenListHistory(Date fromDate, Date toDate) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetRemindKitchenListHistory", SendKitchenHistory.class, date(fromDate), date(toDate));
    }

    public List<OrderHistory> GetOrderHistoryForSendKitchenBar(Date fromDate, Date toDate) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetOrderHistoryForSendKitchenBar", OrderHistory.class, date(fromDate), date(toDate));
    }

    public List<OrderHistory> getOrderHistoryByOrderIDList(String listOrderID) throws UnsupportedEncodingException {
        return table("dbo.Proc_GetOrderHistoryByOrderIDList", OrderHistory.class, idList(listOrderID));
    }

    public boolean updateOrderHistoryToPrint(OrderHistory orderHistory) {
        try {
            OrderHistoryBase base = ObjectFieldCopier.copyFields(new OrderHistoryBase(), orderHistory);
            // Set to EDIT so that the row is written as a change to the existing history, not as a
            // new history.
            base.setEditMode(EditMode.EDIT.getValue());
            return OrderHistoryDB.getInstance().saveData(base);
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    public boolean saveReprintHistoryBaseList(List<ReprintHistoryBase> list) {
        return saveReprintHistoryBaseList(list, true);
    }

    /**
     * isSync false stores the rows without sync records.
     */
    public boolean saveReprintHistoryBaseList(List<ReprintHistoryBase> list, boolean isSync) {
        // A null or empty list counts as success and writes nothing. The ReprintHistory overload
        // below returns false on null instead.
        if (list == null || list.isEmpty()) {
            return true;
        }
        return ReprintHistoryDB.getInstance().saveData(list, isSync);
    }

    public boolean saveReprintHistoryList(List<ReprintHistory> list) {
        return saveReprintHistoryList(list, true);
    }

    public boolean saveReprintHistoryList(List<ReprintHistory> list, boolean isSync) {
        if (list == null) {
            return false;
        }
        List<ReprintHistoryBase> bases = new ArrayList<>();
        for (ReprintHistory history : list) {
            // Each history is copied into its row type, and the rows are then written as one batch
            // call.
            bases.add(ObjectFieldCopier.copyFields(new ReprintHistoryBase(), history));
        }
        return saveReprintHistoryBaseList(bases, isSync);
    }

    //</editor-fold>

    //<editor-fold desc="Numbers">

    /**
     * The device's order number series, created at 0 when missing.
     */
    public List<AutoIDBase> getAutoIDByEmployeeID() throws UnsupportedEncodingException {
        // Keyed by the device's Android ID, the order RefType and the branch, so each device in a
        // branch has its own series. Every matching row is returned, not just the first.
        return table("dbo.Proc_GetAutoIDByRefType", AutoIDBase.class, CommonUtils.getAndroidId(), String.valueOf(AUTO_ID_ORDER), branch());
    }

    private AutoIDBase getOrCreateAutoID(int refType, String prefix, String name) throws UnsupportedEncodingException {
        // Same key as getAutoIDByEmployeeID; only the first row is used.
        AutoIDBase autoID = first("dbo.Proc_GetAutoIDByRefType", AutoIDBase.class, CommonUtils.getAndroidId(), String.valueOf(refType), branch());
        // A missing series is built in memory only. It is first stored when advance inserts it, so
        // nextNumber alone never creates a row.
        if (autoID == null) {
            autoID = new AutoIDBase();
            autoID.setAutoID(CommonUtils.generateUuid());
            autoID.setRefType(refType);
            autoID.setRefTypeName(name);
            autoID.setPrefix(prefix);
            autoID.setValue(0);
            // Six digits: a value of 42 is formatted as 000042.
            autoID.setLengthOfValue(6);
            autoID.setSuffix("");
            autoID.setBranchID(branch());
            autoID.setHardwareID(CommonUtils.getAndroidId());
            autoID.setCreatedDate(CommonUtils.getCurrentGmtDate());
            autoID.setModifiedDate(CommonUtils.getCurrentGmtDate());
            autoID.setIsUsed(true);
        }
        return autoID;
    }

    private static String format(AutoIDBase autoID, double value) {
        // The value is truncated to a whole number, left-padded with zeros to LengthOfValue, then
        // given its prefix and suffix. Example: prefix "PT", length 6 and value 42 give PT000042.
        StringBuilder code = new StringBuilder(String.valueOf((long) value));
        // A number longer than the length is kept whole: 1234567 with length 6 stays 1234567.
        while (code.length() < autoID.getLengthOfValue()) {
            code.insert(0, "0");
        }
        // A null prefix adds nothing, and a null suffix is skipped in the same way.
        code.insert(0, autoID.getPrefix() == null ? "" : autoID.getPrefix());
        if (autoID.getSuffix() != null) {
            code.append(autoID.getSuffix());
        }
        return code.toString();
    }

    private String nextNumber(int refType, String prefix, String name) {
        try {
            AutoIDBase autoID = getOrCreateAutoID(refType, prefix, name);
            // Only reads: the stored value is not changed. Two calls made before the series is
            // advanced therefore return the same number, e.g. both give 000043 when 42 is stored.
            return format(autoID, autoID.getValue() + 1);
        } catch (Exception e) {
            CommonUtils.logException(e);
            // Null when the series cannot be read.
            return null;
        }
    }

    private void advance(int refType, String prefix, String name, Double value) {
        try {
            AutoIDBase autoID = getOrCreateAutoID(refType, prefix, name);
            // A given value sets the series to exactly that value; null moves the stored value on
            // by one. updateAutoIDByOrderNo is the only caller that passes a value.
            autoID.setValue(value != null ? value : autoID.getValue() + 1);
            autoID.setModifiedDate(CommonUtils.getCurrentGmtDate());
            // The same insert call stores a newly built series and one read back from the table.
            AutoIDDB.getInstance().insert(autoID);
        } catch (Exception e) {
            // A failed advance is only logged, and the series keeps its old value, so nextNumber
            // then returns the same number again.
            CommonUtils.logException(e);
        }
    }

    /**
     * The next order number; the series moves on with updateAutoID once the order is saved.
     */
    public String getRefNo() {
        // A newly built series has an empty prefix, so order numbers are just the padded digits.
        // An existing row keeps its stored prefix and length.
        return nextNumber(AUTO_ID_ORDER, "", "Order");
    }

    public void updateAutoID() {
        advance(AUTO_ID_ORDER, "", "Order", null);
    }

    public void updateAutoIDByOrderNo(double value) {
        advance(AUTO_ID_ORDER, "", "Order", value);
    }

    public String getInvoiceNo() {
        return nextNumber(AUTO_ID_INVOICE, "", "SAInvoice");
    }

    public void updateAutoIDInvoice() {
        advance(AUTO_ID_INVOICE, "", "SAInvoice", null);
    }

    /**
     * The next number of a bank deposit voucher; the series moves on at once.
     */
    public String getBADepositRefNo() {
        // The bank deposit series uses the payment type value as its RefType and "BC" as its
        // prefix for a new series. The number is read and then advanced as two separate steps,
        // outside any transaction.
        String refNo = nextNumber(vn.com.cyretro.qlnh.enums.PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue(), "BC", "BADeposit");
        advance(vn.com.cyretro.qlnh.enums.PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue(), "BC", "BADeposit", null);
        return refNo;
    }

    public String getCAReceiptRefNo() {
        // The cash receipt series works the same way, with prefix "PT" for a new series.
        String refNo = nextNumber(vn.com.cyretro.qlnh.enums.PaymentType2.DEPOSIT_BY_CASH.getValue(), "PT", "CAReceipt");
        advance(vn.com.cyretro.qlnh.enums.PaymentType2.DEPOSIT_BY_CASH.getValue(), "PT", "CAReceipt", null);
        return refNo;
    }
    //</editor-fold>

    //<editor-fold desc="Saving details">

    /**
     * Splits the lines into rows to write and rows to delete (by their edit mode), and collects
     * the print histories they carry, without writing anything.
     */
    public PrepareOrderDetailDataResult prepareOrderDetailData(List<OrderDetail> orderDetails) {
        List<OrderDetailBase> updateList = new ArrayList<>();
        List<OrderDetailBase> deleteList = new ArrayList<>();
        List<ReprintHistoryBase> reprintHistories = new ArrayList<>();
        // Null input gives empty lists, not null.
        if (orderDetails != null) {
            for (OrderDetail detail : orderDetails) {
                OrderDetailBase base = ObjectFieldCopier.copyFields(new OrderDetailBase(), detail);
                // Only DELETE goes to the delete list; every other edit mode, including NONE, goes
                // to the update list.
                if (detail.getEditMode() == EditMode.DELETE.getValue()) {
                    deleteList.add(base);
                } else {
                    updateList.add(base);
                }
                // Print histories are carried on the line objects and collected here for the
                // caller to save; they are not written by this method.
                if (detail.getReprintHistoryBase() != null) {
                    reprintHistories.add(detail.getReprintHistoryBase());
                }
            }
        }
        // The sync lists are new lists that hold the same OrderDetailBase objects as the update
        // and delete lists.
        PrepareOrderDetailDataResult result = new PrepareOrderDetailDataResult(updateList, deleteList,
                new ArrayList<>(updateList), new ArrayList<>(deleteList), reprintHistories);
        // The original line objects are kept as well, for callers that need fields the row type
        // lacks.
        result.setOrderDetailLocalList(orderDetails);
        return result;
    }

    public SaveOrderDetailResult saveListOderDetail(List<OrderDetail> orderDetails) {
        return saveListOderDetail(orderDetails, true);
    }

    /**
     * Writes the lines by their edit mode; isSync false writes them without sync records.
     */
    public SaveOrderDetailResult saveListOderDetail(List<OrderDetail> orderDetails, boolean isSync) {
        PrepareOrderDetailDataResult prepared = prepareOrderDetailData(orderDetails);
        boolean result = true;
        OrderDetailDB db = OrderDetailDB.getInstance();
        for (OrderDetailBase base : prepared.getDetailUpdateSyncList()) {
            // With isSync, each row goes through saveData, which also queues a sync record;
            // without it, the row is only written locally. Because &= does not stop, every row is
            // attempted, but one failure keeps the result false.
            result &= isSync ? db.saveData(base) : db.insertSync(base);
        }
        for (OrderDetailBase base : prepared.getDetailDeleteSyncList()) {
            // Deleted rows also use saveData when syncing; the DELETE edit mode set on them is
            // what they carry to it.
            result &= isSync ? db.saveData(base) : db.deleteSync(base);
        }
        return new SaveOrderDetailResult(result, prepared.getDetailUpdateSyncList(), prepared.getDetailDeleteSyncList());
    }

    /**
     * Writes the lines and sends the order event for their order.
     */
    public SaveOrderDetailResult saveListOderDetail(List<OrderDetail> orderDetails, EnumEventType.EnumOrderEventType eventType) {
        SaveOrderDetailResult result = saveListOderDetail(orderDetails, true);
        // The event is sent only when every row saved. The order is looked up from the first
        // line's OrderID, so all the lines are taken to belong to that one order.
        if (result.isResult() && orderDetails != null && !orderDetails.isEmpty()) {
            try {
                Order order = getOrderByOrderID(orderDetails.get(0).getOrderID());
                if (order != null) {
                    sendEvent(order, orderDetails, null, eventType);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
        return result;
    }

    /**
     * Writes the lines by their edit mode, inside a transaction when isTransaction is set.
     */
    public SaveOrderDetailResult saveListOderDetail(List<OrderDetail> orderDetails, boolean isSync, boolean isTransaction) {
        // Starts as a new result object, so an exception before the save still returns one to the
        // caller.
        SaveOrderDetailResult result = new SaveOrderDetailResult();
        try {
            if (isTransaction) {
                beginTransaction();
            }
            result = saveListOderDetail(orderDetails, isSync);
            // With isTransaction false, the caller's transaction holds these writes and nothing is
            // committed here.
            if (isTransaction && result.isResult()) {
                commit();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        } finally {
            if (isTransaction) {
                endTransaction();
            }
        }
        return result;
    }

    public boolean saveOrderDetails(List<OrderDetail> orderDetails, boolean isTransaction) {
        boolean result = false;
        try {
            if (isTransaction) {
                beginTransaction();
            }
            result = saveListOderDetail(orderDetails, true).isResult();
            // Same pattern as the previous overload, but it returns only the success flag.
            if (isTransaction && result) {
                commit();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        } finally {
            if (isTransaction) {
                endTransaction();
            }
        }
        return result;
    }

    public boolean saveOrderDetail(OrderDetail orderDetail) {
        List<OrderDetail> list = new ArrayList<>();
        list.add(orderDetail);
        // Goes through the full list path, so a line whose edit mode is DELETE is deleted and any
        // other line is written.
        return saveListOderDetail(list, true).isResult();
    }

    public boolean deleteOrderDetail(String orderDetailID) {
        try {
            OrderDetail detail = getOrderDetailByOrderDetailID(orderDetailID);
            // A line that is not stored gives false without writing anything.
            if (detail == null) {
                return false;
            }
            // The stored line is re-saved with DELETE, so saveData queues the delete for the
            // server.
            detail.setEditMode(EditMode.DELETE.getValue());
            return saveOrderDetail(detail);
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    /**
     * Writes the order row and the given line rows without sync records; isTransaction false lets
     * the caller own the transaction.
     */
    public boolean onlyUpdateOrderMasterAndDetailDBLocal(OrderBase orderBase, List<OrderDetailBase> updateList,
                                                        List<OrderDetailBase> deleteList, boolean isTransaction) {
        boolean result = false;
        try {
            if (isTransaction) {
                beginTransaction();
            }
            // A null order skips the order row and starts from true, so only the lines are
            // written.
            result = orderBase == null || OrderDB.getInstance().insertSync(orderBase);
            if (updateList != null) {
                for (OrderDetailBase base : updateList) {
                    // insertSync and deleteSync write locally and create no sync records.
                    result &= OrderDetailDB.getInstance().insertSync(base);
                }
            }
            if (deleteList != null) {
                for (OrderDetailBase base : deleteList) {
                    result &= OrderDetailDB.getInstance().deleteSync(base);
                }
            }
            if (isTransaction && result) {
                commit();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            // An exception resets the result, so a partial write is never reported as success, and
            // the commit is skipped.
            result = false;
        } finally {
            if (isTransaction) {
                endTransaction();
            }
        }
        return result;
    }

    public boolean onlyUpdateOrderMasterAndDetailDBLocal(OrderBase orderBase, List<OrderDetailBase> updateList,
                                                        List<OrderDetailBase> deleteList) {
        // This overload runs in its own transaction.
        return onlyUpdateOrderMasterAndDetailDBLocal(orderBase, updateList, deleteList, true);
    }

    /**
     * Routes a line to the area's kitchen, or to its bar for drinks, when the branch sends orders
     * by area.
     */
    public void updateSendKitchenToArea(OrderDetail orderDetail, SendOrderByArea sendOrderByArea) {
        // When no kitchen or bar applies, the line keeps the print place it already has.
        String kitchenBarID = kitchenBarOfArea(orderDetail.getInventoryItemType(), sendOrderByArea);
        if (kitchenBarID != null) {
            orderDetail.setPrintKitchenBarID(kitchenBarID);
        }
    }

    public void updateSendKitchenToArea(BookingDetail bookingDetail, SendOrderByArea sendOrderByArea) {
        String kitchenBarID = kitchenBarOfArea(bookingDetail.getInventoryItemType(), sendOrderByArea);
        if (kitchenBarID != null) {
            bookingDetail.setPrintKitchenBarID(kitchenBarID);
        }
    }

    /**
     * For a dish made from a recipe, the area's kitchen or bar takes the line's second print
     * place, so the first stays with the item's own kitchen.
     */
    public void updateSendKitchenToAreaForRecipesItems(OrderDetail orderDetail, SendOrderByArea sendOrderByArea) {
        String kitchenBarID = kitchenBarOfArea(orderDetail.getInventoryItemType(), sendOrderByArea);
        if (kitchenBarID != null) {
            orderDetail.setOtherPrintKitchenBarID(kitchenBarID);
        }
    }

    private static String kitchenBarOfArea(int inventoryItemType, SendOrderByArea sendOrderByArea) {
        // Null, or an area with send-by-area turned off, gives null; the callers then leave the
        // line unchanged.
        if (sendOrderByArea == null || !sendOrderByArea.isSendOrderByArea()) {
            return null;
        }
        InventoryItemType type = InventoryItemType.getInventoryItemType(inventoryItemType);
        // Four item types count as drinks and go to the area's bar. Any other value, including one
        // that maps to none of them, goes to the area's kitchen.
        boolean isDrink = type == InventoryItemType.DRINK || type == InventoryItemType.DRINK_BOTTLED
                || type == InventoryItemType.DRINK_BY_GROUP || type == InventoryItemType.CONCOCTION;
        return isDrink ? sendOrderByArea.getBarID() : sendOrderByArea.getKitchenID();
    }

    /**
     * Sets each line's price to the sale price of its item in the area, where the area has one.
     */
    public void updatePriceForDetail(Order order, String areaID, List<OrderDetail> orderDetails) {
        try {
            // The area is set on the order even when reading prices fails or no line changes.
            order.setAreaID(areaID);
            List<InventoryItemSalePriceByArea> prices = table("dbo.Proc_GetInventoryItemSalePriceByAreaID",
                    InventoryItemSalePriceByArea.class, areaID);
            // A null price list ends here; an empty list goes through the loop and changes
            // nothing.
            if (prices == null || orderDetails == null) {
                return;
            }
            for (OrderDetail detail : orderDetails) {
                // Cancelled lines keep their old price.
                if (detail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                    continue;
                }
                for (InventoryItemSalePriceByArea price : prices) {
                    // Only prices marked as used apply, and the first match wins. Example: a line
                    // of quantity 3 whose item sells for 25000 in the area gets a unit price of
                    // 25000 and an amount of 75000.
                    if (price.isUsed() && TextUtils.equals(price.getInventoryItemID(), detail.getItemID())) {
                        detail.setUnitPrice(price.getSalePrice());
                        detail.setAmount(price.getSalePrice() * detail.getQuantity());
                        // A line that is not ADD is set to EDIT so the new price is written back;
                        // a new line stays ADD so it is still inserted.
                        if (detail.getEditMode() != EditMode.ADD.getValue()) {
                            detail.setEditMode(EditMode.EDIT.getValue());
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Marks the order's sent lines printed. The lines it marks go to the server with the next sync, so that a copy
     * of the order read back from it does not print them again.
     */
    public boolean updateOrderDetailAfterPrintWhenCancelOrder(String orderID) {
        List<OrderDetailBase> printed = new ArrayList<>();
        try {
            // The lines are read before the procedure runs, so the rows it is about to mark are
            // known and can be queued for sync afterwards.
            for (OrderDetailBase detail : getOrderDetailBaseByOrderID(orderID)) {
                int status = detail.getOrderDetailStatus();
                // Only lines not yet printed, in SENT, PROCESSING or CANCELED status, are
                // collected.
                if (!detail.isPrintStatus() && (status == OrderDetailStatus.SENT.getValue() || status == OrderDetailStatus.PROCESSING.getValue() || status == OrderDetailStatus.CANCELED.getValue())) {
                    detail.setPrintStatus(true);
                    printed.add(detail);
                }
            }
        } catch (UnsupportedEncodingException e) {
            // A failed read leaves the list empty: the procedure still runs, but nothing is
            // queued.
            CommonUtils.logException(e);
        }
        // The procedure runs whatever the read gave, and its flag starts the result.
        boolean result = nonQuery("dbo.Proc_UpdateOrderDetailAfterPrintWhenCancelOrder", orderID);
        for (OrderDetailBase detail : printed) {
            // The collected copies, now with PrintStatus true, are queued as UPDATE records. Any
            // failure makes the result false.
            result &= OrderDetailDB.getInstance().insertOrUpdateToSyncData(detail, EnumSyncAction.UPDATE);
        }
        return result;
    }

    /**
     * Writes the item use time of the ordered items, so menus can sort by most used.
     */
    public void updateUsedCount(List<OrderDetail> orderDetails) {
        if (orderDetails == null || orderDetails.isEmpty()) {
            return;
        }
        // The LinkedHashSet drops repeated items and skips empty IDs, so an item ordered on three
        // lines appears once in the list.
        Set<String> ids = new LinkedHashSet<>();
        for (OrderDetail detail : orderDetails) {
            if (!TextUtils.isEmpty(detail.getItemID())) {
                ids.add(detail.getItemID());
            }
        }
        if (!ids.isEmpty()) {
            // The IDs are joined with ';', and idList turns them into ",a,b,". The current GMT
            // time is sent as the use time.
            nonQuery("dbo.Proc_UpdateUsedCount", idList(TextUtils.join(";", ids)), date(CommonUtils.getCurrentGmtDate()));
        }
    }
    //</editor-fold>

    //<editor-fold desc="Saving orders">

    /**
     * Writes the order row and its lines, in the caller's transaction; with isSync both are queued
     * for the server, the order row once (over the one that its lines' records queue).
     */
    private boolean writeOrder(Order order, List<OrderDetail> orderDetails, boolean isSync) {
        OrderBase orderBase = ObjectFieldCopier.copyFields(new OrderBase(), order);
        // With isSync, saveData writes the row and queues it; otherwise insertSync writes it
        // locally only.
        boolean result = isSync ? OrderDB.getInstance().saveData(orderBase) : OrderDB.getInstance().insertSync(orderBase);
        if (result && orderDetails != null) {
            // The lines are written only when the order row was, using the same sync mode.
            result = saveListOderDetail(orderDetails, isSync).isResult();
        }
        if (result && isSync) {
            SynchronizeDataDB queue = SynchronizeDataDB.getInstance();
            // createSyncData wraps the order row under the Order sync group, keyed by its OrderID,
            // and insertSyncAsUpdate queues it as an update.
            result = queue.insertSyncAsUpdate(Collections.singletonList(queue.createSyncData(SynchronizeController.Order, orderBase, orderBase.getOrderID())));
        }
        return result;
    }

    /**
     * Saves the order, its lines and its tables in one transaction (or the caller's when
     * isTransaction is false), marks its invoice for refresh, then updates used counts and sends
     * the order event.
     */
    public boolean saveOrder(Order order, List<OrderDetail> orderDetails, List<DinningTableReference> tables,
                             EnumEventType.EnumOrderEventType eventType, boolean isTransaction,
                             List<OrderDetail> orderDetailSentKitchenList) {
        boolean result = false;
        try {
            if (orderDetails != null) {
                // Set before writing, so the flag is stored in the order row itself; only a save
                // that includes lines sets it.
                order.setRefreshSAInvoice(true);
            }
            if (isTransaction) {
                beginTransaction();
            }
            result = writeOrder(order, orderDetails, true);
            if (result && tables != null) {
                // Only the order and line writes decide the result; the table save's own result is
                // not checked.
                saveDinningTableReference(tables, order.getOrderID(), true);
            }
            if (result && orderDetails != null) {
                // Flags the stored invoice inside the same transaction, so it is kept only if the
                // order save commits.
                updateRefreshSAInvoice(order.getOrderID());
            }
            if (isTransaction && result) {
                commit();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            // Any exception makes the save fail and skips the commit.
            result = false;
        } finally {
            if (isTransaction) {
                endTransaction();
            }
        }
        // Used counts and the event come after the transaction has closed, and only on success.
        if (result) {
            updateUsedCount(orderDetails);
            // The event carries the lines sent to the kitchen when those are given; otherwise it
            // carries all the saved lines.
            sendEvent(order, orderDetailSentKitchenList != null ? orderDetailSentKitchenList : orderDetails, tables, eventType);
        }
        return result;
    }

    public boolean saveOrder(Order order) {
        // No lines, tables or event: only the order row is written, in its own transaction.
        return saveOrder(order, null, null, null, true, null);
    }

    public boolean saveOrder(Order order, boolean isTransaction) {
        return saveOrder(order, null, null, null, isTransaction, null);
    }

    public boolean saveOrder(Order order, EnumEventType.EnumOrderEventType eventType, boolean isTransaction) {
        return saveOrder(order, null, null, eventType, isTransaction, null);
    }

    public boolean saveOrder(Order order, boolean isTransaction, EnumEventType.EnumOrderEventType eventType) {
        return saveOrder(order, null, null, eventType, isTransaction, null);
    }

    public boolean saveOrder(Order order, List<OrderDetail> orderDetails) {
        return saveOrder(order, orderDetails, null, null, true, null);
    }

    public boolean saveOrder(Order order, List<OrderDetail> orderDetails, EnumEventType.EnumOrderEventType eventType, boolean isTransaction) {
        return saveOrder(order, orderDetails, null, eventType, isTransaction, null);
    }

    public boolean saveOrderTablet(Order order, List<OrderDetail> orderDetails, List<DinningTableReference> tables, boolean isTransaction) {
        return saveOrder(order, orderDetails, tables, null, isTransaction, null);
    }

    public boolean saveOrderResolveConflict(Order order, List<OrderDetail> orderDetails) {
        return saveOrder(order, orderDetails, null, null, true, null);
    }

    /** Saves the moved order on its tables; its row goes up with them at the next sync. */
    public boolean saveOrderWhenForwardTable(Order order, List<DinningTableReference> tables,
                                             EnumEventType.EnumOrderEventType eventType, boolean isTransaction) {
        return saveOrder(order, null, tables, eventType, isTransaction, null);
    }

    /**
     * Writes the order row alone, without a sync record.
     */
    public boolean saveOrderOnlyLocal(Order order) {
        // Neither the lines nor the tables are written.
        return OrderDB.getInstance().insertSync(ObjectFieldCopier.copyFields(new OrderBase(), order));
    }

    public SaveDinningTableReferenceResult saveDinningTableReference(List<DinningTableReference> tables, String orderID, boolean isSyncData) {
        // A null list is passed on as an empty one, so the tablet layer always receives a list.
        return SQLiteOrderTabletBL.getInstance().saveDinningTableReference(tables == null ? new ArrayList<DinningTableReference>() : tables,
                orderID, isSyncData);
    }

    public boolean deleteDinningTableReferenceBase(List<DinningTableReferenceBase> tables) {
        // Null counts as nothing to delete and returns true.
        return tables == null || SQLiteOrderTabletBL.getInstance().deleteDinningTableReference(tables);
    }

    /**
     * Flags the order's invoice for rebuilding from the changed order.
     */
    public void updateRefreshSAInvoice(String orderID) {
        try {
            // An order with no invoice yet has nothing to flag.
            SAInvoice saInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(orderID);
            if (saInvoice != null) {
                saInvoice.setRefreshSAInvoice(true);
                SAInvoiceBase saInvoiceBase = ObjectFieldCopier.copyFields(new SAInvoiceBase(), saInvoice);
                // Written through SAInvoiceDB.insert, not saveData; failures are only logged.
                SAInvoiceDB.getInstance().insert(saInvoiceBase);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public boolean deleteSAInvoiceTemporaryByOrderID(String orderID) {
        return nonQuery("dbo.Proc_DeleteSAInvoiceTemporaryByOrderID", orderID);
    }

    /**
     * Clears the order's changed flag and, with change saving on, records the change in the order
     * history; isPrinted marks that history as already printed.
     */
    public void updateChangeInforOrder(String orderID, boolean isPrinted) {
        try {
            changeInforOrder(orderID, isPrinted);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void changeInforOrder(String orderID, boolean isPrinted) throws Exception {
        try {
            Order order = getOrderByOrderID(orderID);
            // An unknown order is skipped without an error.
            if (order == null) {
                return;
            }
            order.setEditMode(EditMode.EDIT.getValue());
            order.setChangeInforOrder(false);
            // The order is re-saved as EDIT with the flag cleared, through saveData, so the change
            // is queued for the server.
            OrderDB.getInstance().saveData(ObjectFieldCopier.copyFields(new OrderBase(), order));
            // Change histories are kept only when the change-saving option is on.
            if (CommonUtils.dbOptionValues.isSaveDataForChangeOrder()) {
                List<OrderDetail> orderDetails = getOrderDetailByOrderID(orderID);
                OrderHistory orderHistory;
                // When the order has no printed history yet, a hidden baseline is stored instead
                // of a change record, so later changes have something to compare with.
                if (!SQLiteOrderHistoryBL.getInstance().checkOrderOrBookingIsPrinted(orderID)) {
                    orderHistory = baselineHistory(order, orderDetails);
                } else {
                    // Otherwise the helper builds a change history from the current order and
                    // lines; a null history means there is nothing to store.
                    orderHistory = vn.com.cyretro.qlnh.business.OrderHistoryHelper.createOrderChangeHistory(order, orderDetails);
                }
                if (orderHistory != null) {
                    if (!SQLiteOrderHistoryBL.getInstance().saveOrderHistory(orderHistory, false)) {
                        // Throwing here lets updateChangeInfoOrder skip its commit, so the cleared
                        // flag is not kept without its history.
                        throw new IllegalStateException("Order history not saved: " + orderID);
                    }
                    // The history is marked printed when the caller has printed it or when no
                    // printer is available, so it is not left waiting for a print.
                    if (isPrinted || !vn.com.cyretro.qlnh.printer.PrintCommon.isPrintAvailable()) {
                        SQLiteOrderHistoryBL.getInstance().updateIsPrintOfOrderHistoryByRefID(orderID);
                    }
                }
            }
        } catch (Exception e) {
            // Rethrown unchanged: updateChangeInforOrder logs it, and updateChangeInfoOrder also
            // skips its commit.
            throw e;
        }
    }

    /**
     * updateChangeInforOrder in its own transaction when isTransaction is true.
     */
    public void updateChangeInfoOrder(String orderID, boolean isPrinted, boolean isTransaction) {
        try {
            if (isTransaction) {
                beginTransaction();
            }
            changeInforOrder(orderID, isPrinted);
            // Reached only when no exception was thrown. With isTransaction false, the caller's
            // transaction holds the writes.
            if (isTransaction) {
                commit();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        } finally {
            if (isTransaction) {
                endTransaction();
            }
        }
    }

    /**
     * The hidden, printed history that later change histories of the order compare with.
     */
    private static OrderHistory baselineHistory(Order order, List<OrderDetail> orderDetails) {
        // Built as a CHANGE_ORDER history from the order and its lines as they stand now.
        OrderHistory history = vn.com.cyretro.qlnh.business.OrderHistoryHelper.buildHistory(order.getOrderID(),
                new vn.com.cyretro.qlnh.fragment.printorderchange.object.DataContent(order, orderDetails),
                OrderHistory.EActionType.CHANGE_ORDER, false, 0, false);
        // Hidden and marked printed, so it never shows in lists or prints itself.
        history.setDisplay(false);
        history.setPrint(true);
        return history;
    }

    /**
     * When a booked table is taken, stores the order as it stands as the baseline of its change
     * history, unless the order already has a printed history.
     */
    public void saveOrderHistoryInGetTaleBooking(Order order, List<OrderDetail> orderDetails) {
        if (order == null) {
            return;
        }
        try {
            // Skipped when a printed history already exists, because that history already serves
            // as the baseline.
            if (!SQLiteOrderHistoryBL.getInstance().checkOrderOrBookingIsPrinted(order.getOrderID())) {
                // The save result is ignored; a failure only means no baseline is stored.
                SQLiteOrderHistoryBL.getInstance().saveOrderHistory(baselineHistory(order, orderDetails), false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Cancels the order and all its lines with the reason, frees its tables, and sends the event.
     */
    public boolean cancelOrder(CancelReason reason, Order order, EnumEventType.EnumOrderEventType eventType) {
        try {
            if (reason != null) {
                // Without a reason, the order keeps its current reason fields.
                order.setCancelReasonID(reason.getCancelReasonID());
                order.setCancelReasonName(reason.getCancelReasonName());
            }
            // The cancelling employee is the cached user.
            order.setCancelEmployeeID(CommonUtils.getCachedUserId());
            order.setEOrderStatus(OrderStatus.CANCELED);
            order.setEEditMode(EditMode.EDIT);
            List<OrderDetail> orderDetails = getOrderDetailByOrderID(order.getOrderID());
            if (orderDetails != null) {
                for (OrderDetail detail : orderDetails) {
                    // Every stored line is cancelled whatever its status, and set to EDIT so the
                    // change is written.
                    detail.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
                    detail.setEEditMode(EditMode.EDIT);
                }
            }
            boolean result;
            beginTransaction();
            try {
                result = writeOrder(order, orderDetails, true);
                if (result) {
                    // The tables are freed only after the order and lines have saved, inside the
                    // same transaction; the delete result does not change the result.
                    deleteDinningTableReferenceBase(SQLiteOrderTabletBL.getInstance().getDinningTableRefByOrderID(order.getOrderID()));
                    commit();
                }
            } finally {
                endTransaction();
            }
            if (result) {
                // The event carries all the cancelled lines and no tables.
                sendEvent(order, orderDetails, null, eventType);
            }
            return result;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    public boolean requestPaymentOrder(String orderID, boolean isTransaction) {
        try {
            Order order = getOrderByOrderID(orderID);
            if (order == null) {
                return false;
            }
            order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
            order.setEEditMode(EditMode.EDIT);
            // Saved in its own transaction or the caller's, with no event sent.
            return saveOrder(order, isTransaction);
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    /**
     * Saves the order asking for payment together with its food-delivery extension.
     */
    public boolean saveOrderRequestPaymentBy5Food(Order order, OrderExtensionBase orderExtension) {
        boolean result = false;
        try {
            beginTransaction();
            order.setEEditMode(EditMode.EDIT); // the stored order is updated, as requestPaymentOrder does
            result = writeOrder(order, null, true);
            if (result && orderExtension != null) {
                // The extension is written with saveData only when the order row saved.
                result = OrderExtensionDB.getInstance().saveData(orderExtension);
            }
            if (result) {
                commit();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            result = false;
        } finally {
            endTransaction();
        }
        return result;
    }

    /**
     * Saves the target order with the lines moved to it and the source order with the lines it
     * lost, in one transaction.
     */
    public boolean saveOrderWhenExchangeItemToExistOrder(Order toOrder, List<OrderDetail> toDetails,
                                                         Order fromOrder, List<OrderDetail> fromDetails) {
        // An exchange to an existing order is the new-order case with no tables.
        return saveOrderWhenExchangeItemToNewOrder(toOrder, toDetails, null, fromOrder, fromDetails);
    }

    public boolean saveOrderWhenExchangeItemToNewOrder(Order toOrder, List<OrderDetail> toDetails, List<DinningTableReference> tables,
                                                       Order fromOrder, List<OrderDetail> fromDetails) {
        boolean result = false;
        try {
            // Both orders' invoices are flagged, because lines leave one order and join the other.
            toOrder.setRefreshSAInvoice(true);
            fromOrder.setRefreshSAInvoice(true);
            beginTransaction();
            // && stops at the first failure: the source order is not written if the target fails,
            // and nothing is committed.
            result = writeOrder(toOrder, toDetails, true) && writeOrder(fromOrder, fromDetails, true);
            if (result && tables != null) {
                saveDinningTableReference(tables, toOrder.getOrderID(), true);
            }
            if (result) {
                updateRefreshSAInvoice(toOrder.getOrderID());
                updateRefreshSAInvoice(fromOrder.getOrderID());
                commit();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            result = false;
        } finally {
            endTransaction();
        }
        return result;
    }

    /**
     * Saves the cancelled lines, and the order too when isUpdate is set.
     */
    public boolean saveOrderForCancelOrderDetail(Order order, List<OrderDetail> orderDetails, boolean isUpdate,
                                                 EnumEventType.EnumOrderEventType eventType) {
        boolean result = false;
        try {
            beginTransaction();
            // With isUpdate the order row is written and queued along with the lines; without it
            // only the lines are written.
            result = isUpdate ? writeOrder(order, orderDetails, true) : saveListOderDetail(orderDetails, true).isResult();
            if (result) {
                updateRefreshSAInvoice(order.getOrderID());
                commit();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            result = false;
        } finally {
            endTransaction();
        }
        if (result) {
            sendEvent(order, orderDetails, null, eventType);
        }
        return result;
    }

    /**
     * Like saveOrderForCancelOrderDetail, and the stored child lines of the cancelled line are
     * cancelled with it.
     */
    public boolean saveOrderForCancelOrderDetailWithChild(Order order, String orderDetailID, List<OrderDetail> orderDetails, boolean isUpdate) {
        // Works on a copy, so the caller's list does not change when children are added.
        List<OrderDetail> all = new ArrayList<>(orderDetails);
        try {
            List<OrderDetail> children = getOrderDetailByParentID(orderDetailID);
            if (children != null) {
                for (OrderDetail child : children) {
                    boolean listed = false;
                    for (OrderDetail detail : orderDetails) {
                        // Children already in the list keep the state the caller gave them; the
                        // others are added as cancelled. Example: a line with children c1 and c2
                        // whose list already holds c1 adds only c2.
                        if (TextUtils.equals(detail.getOrderDetailID(), child.getOrderDetailID())) {
                            listed = true;
                            break;
                        }
                    }
                    if (!listed) {
                        child.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
                        child.setEEditMode(EditMode.EDIT);
                        all.add(child);
                    }
                }
            }
        } catch (Exception e) {
            // A failed child read still lets the listed lines be saved.
            CommonUtils.logException(e);
        }
        // No event is sent on this path.
        return saveOrderForCancelOrderDetail(order, all, isUpdate, null);
    }

    /**
     * Saves one part of an order paid in parts, with its lines and tables.
     */
    public boolean saveOrderForPaymentParticular(boolean isTransaction, PaymentParticularWrapper wrapper) {
        // Uses the full save path with its own or the caller's transaction, and sends no event.
        return saveOrder(wrapper.getOrder(), wrapper.getOrderDetailList(), wrapper.getDinningTableReferenceList(), null, isTransaction, null);
    }

    /**
     * Like saveOrderForPaymentParticular, without sync records.
     */
    public boolean saveOrderForPaymentParticularNotInsertQueue(boolean isTransaction, PaymentParticularWrapper wrapper) {
        boolean result = false;
        try {
            if (isTransaction) {
                beginTransaction();
            }
            // false means the order, the lines and the tables below are all written locally,
            // without sync records.
            result = writeOrder(wrapper.getOrder(), wrapper.getOrderDetailList(), false);
            if (result && wrapper.getDinningTableReferenceList() != null) {
                saveDinningTableReference(wrapper.getDinningTableReferenceList(), wrapper.getOrder().getOrderID(), false);
            }
            if (isTransaction && result) {
                commit();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            result = false;
        } finally {
            if (isTransaction) {
                endTransaction();
            }
        }
        return result;
    }

    /**
     * Quick service: saves the order with its lines and then its invoice, lines, coupon,
     * payments and voucher, in one transaction. A read-only order keeps its stored rows and only
     * the invoice is written.
     */
    public boolean saveOrderWrapper(vn.com.cyretro.qlnh.quickservice.entity.OrderWrapper orderWrapper,
                                    List<vn.com.cyretro.qlnh.quickservice.entity.OrderDetailWrapper> detailWrappers,
                                    List<vn.com.cyretro.qlnh.object.SAInvoiceDetail> deletedInvoiceDetails,
                                    SAInvoiceCoupon invoiceCoupon,
                                    List<vn.com.cyretro.qlnh.object.SAInvoicePayment> payments,
                                    vn.com.cyretro.qlnh.object.VoucherCard voucherCard,
                                    vn.com.cyretro.qlnh.object.VoucherCardDetail voucherCardDetail,
                                    boolean isReadOnly) {
        boolean result = false;
        List<OrderDetail> orderDetails = new ArrayList<>();
        List<vn.com.cyretro.qlnh.object.SAInvoiceDetail> invoiceDetails = new ArrayList<>();
        // Each wrapper may carry an order line, an invoice line, or both; null parts are skipped.
        for (vn.com.cyretro.qlnh.quickservice.entity.OrderDetailWrapper wrapper : detailWrappers) {
            if (wrapper.getOrderDetail() != null) {
                orderDetails.add(wrapper.getOrderDetail());
            }
            if (wrapper.getSaInvoiceDetail() != null) {
                invoiceDetails.add(wrapper.getSaInvoiceDetail());
            }
        }
        if (deletedInvoiceDetails != null) {
            for (vn.com.cyretro.qlnh.object.SAInvoiceDetail detail : deletedInvoiceDetails) {
                // Deleted invoice lines are added unless they are already in the list (by equals),
                // so each line is passed once.
                if (!invoiceDetails.contains(detail)) {
                    invoiceDetails.add(detail);
                }
            }
        }
        try {
            beginTransaction();
            // A read-only order skips the order write and starts from true.
            result = isReadOnly || writeOrder(orderWrapper.getOrder(), orderDetails, true);
            if (result && orderWrapper.getSaInvoice() != null) {
                // Runs only after the order was written, inside the transaction begun here; a
                // false result stops the commit.
                result = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(orderWrapper.getSaInvoice(), invoiceDetails, invoiceCoupon,
                        payments, voucherCard, voucherCardDetail, false);
            }
            if (result) {
                commit();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            result = false;
        } finally {
            endTransaction();
        }
        return result;
    }

    /**
     * Deletes an online order with its lines.
     */
    public boolean deleteOrderWrapper(String orderID) {
        try {
            Order order = getOrderByOrderID(orderID);
            // An order that is not found gives false before any transaction is opened.
            if (order == null) {
                return false;
            }
            // The order and every line get DELETE, so saveData queues deletes for the server.
            order.setEditMode(EditMode.DELETE.getValue());
            List<OrderDetail> orderDetails = getOrderDetailByOrderID(orderID);
            if (orderDetails != null) {
                for (OrderDetail detail : orderDetails) {
                    detail.setEditMode(EditMode.DELETE.getValue());
                }
            }
            beginTransaction();
            try {
                // The lines are deleted before the order row, and && skips the order when a line
                // fails.
                boolean result = saveListOderDetail(orderDetails, true).isResult() && writeOrder(order, null, true);
                if (result) {
                    commit();
                }
                // Returned from inside the try; the finally block still ends the transaction.
                return result;
            } finally {
                endTransaction();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }
    //</editor-fold>

    //<editor-fold desc="Preparing">

    /**
     * Builds what a save of the order needs without writing anything, telling the handler when
     * it starts and what it prepared.
     */
    public PrepareOrderData prepareOrderDataBeforeSave(Order order, List<OrderDetail> orderDetails, ISavingOrderDataProgressHandler handler) {
        if (handler != null) {
            // The handler is told before preparing starts, even if preparing then gives null.
            handler.onStartPrepare(order);
        }
        // The tablet layer does the preparing; this method only adds the handler calls around it.
        PrepareOrderData data = SQLiteOrderTabletBL.getInstance().prepareOrderDataBeforeSaveOrderTablet(order, orderDetails);
        if (data != null && handler != null) {
            // Called only when preparing produced data.
            handler.onFinalPrepareData(order, data.getPrepareOrderDetailDataResult());
        }
        return data;
    }

    public PrepareOrderData prepareOrderDataBeforeSaveForMobile(boolean isShowWaitingDialog, Order order, List<OrderDetail> orderDetails,
                                                                ISavingOrderDataProgressHandler handler) {
        // Delegates with the same order, lines and handler.
        return prepareOrderDataBeforeSave(order, orderDetails, handler);
    }

    /**
     * Marks the unsent lines as sent to the kitchen now and stores them with the order (without
     * sync records: the caller pushes them to the server).
     */
    public SendKitchenResult prepareToSendKitchenBarByDetailList(Order order, List<OrderDetail> orderDetails) {
        List<OrderDetail> sent = new ArrayList<>();
        boolean result = false;
        try {
            // One timestamp is shared by all lines sent in this call.
            Date now = CommonUtils.getCurrentGmtDate();
            if (orderDetails != null) {
                for (OrderDetail detail : orderDetails) {
                    // Only NOT_SEND lines change; lines already sent keep their send date.
                    if (detail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                        detail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                        detail.setSendKitchenBarDate(now);
                        // New lines stay ADD so they are still inserted; the order below follows
                        // the same rule.
                        if (detail.getEditMode() != EditMode.ADD.getValue()) {
                            detail.setEditMode(EditMode.EDIT.getValue());
                        }
                        sent.add(detail);
                    }
                }
            }
            if (order.getEditMode() != EditMode.ADD.getValue()) {
                order.setEditMode(EditMode.EDIT.getValue());
            }
            beginTransaction();
            try {
                // Only the lines marked here are written with the order, and without sync records.
                result = writeOrder(order, sent, false);
                if (result) {
                    commit();
                }
            } finally {
                endTransaction();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            result = false;
        }
        // The result carries the order and the marked lines even when the save failed.
        return new SendKitchenResult(result, order, sent);
    }

    /**
     * Sends the order's unsent lines to the kitchen from outside the order list, queues them for
     * the server as sent, and sends the event when that worked.
     */
    public SendKitchenResult sendToKitchenUsingCaseOutsideList(String orderID, EnumEventType.EnumOrderEventType eventType, boolean isSendEvent) throws UnsupportedEncodingException {
        Order order = getOrderByOrderID(orderID);
        if (order == null) {
            return new SendKitchenResult(false, null, new ArrayList<OrderDetail>());
        }
        // The stored unsent lines are read and then marked and saved in one call.
        SendKitchenResult result = prepareToSendKitchenBarByDetailList(order, getOrderDetailListForSendKitchenBar(orderID));
        if (result.isSucess()) {
            // the order is held on this device: its lines go to the server as sent with the next sync
            new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData").set(result.getOrderBase())
                    .withDetailList(result.getOrderDetailSyncList()).build().insertNow();
        }
        // The event is sent only when the save worked and the caller asked for it; it carries the
        // lines just sent.
        if (result.isSucess() && isSendEvent) {
            sendEvent(order, result.getOrderDetailList(), null, eventType);
        }
        return result;
    }

    /**
     * Stores the kitchen send history of the lines just sent, against the order's change history.
     */
    public void initSendKitchenHistoryForSendKitchenBarResult(SendKitchenResult result, vn.com.cyretro.qlnh.object.OrderChangedHistory orderChangedHistory) {
        try {
            // Without an order, there is nothing to record.
            if (result == null || result.getOrder() == null) {
                return;
            }
            vn.com.cyretro.qlnh.object.SendKitchenHistoryPropertyChanged propertyChanged = vn.com.cyretro.qlnh.business.SendKitchenHistoryHelper
                    .buildOrderSendHistoryPropertyChanged(result.getOrder(), result.getOrderDetailList(), orderChangedHistory, false, true);
            // An empty history list writes nothing.
            if (propertyChanged != null && propertyChanged.getSendKitchenHistoryList() != null
                    && !propertyChanged.getSendKitchenHistoryList().isEmpty()) {
                SQLiteSendKitchenHistoryBL.getInstance().saveSendKitchenHistoryList(propertyChanged.getSendKitchenHistoryList());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    //</editor-fold>

    //<editor-fold desc="Split and merge">

    /**
     * The rows each order of a split will write: the order, its lines (cancelled ones too), the
     * lines it deletes and its tables.
     */
    public PrepareSplitOrder prepareSplitOrder(List<SplitOrderWrapper> wrappers) {
        List<SplitOrderBaseWrapper> result = new ArrayList<>();
        for (SplitOrderWrapper wrapper : wrappers) {
            OrderBase orderBase = ObjectFieldCopier.copyFields(new OrderBase(), wrapper.getOrder());
            List<OrderDetail> details = new ArrayList<>();
            if (wrapper.getOrderDetailList() != null) {
                details.addAll(wrapper.getOrderDetailList());
            }
            if (wrapper.getOrderDetailCancelList() != null) {
                // Cancelled lines follow the others, so both kinds go through one prepared batch,
                // split by edit mode.
                details.addAll(wrapper.getOrderDetailCancelList());
            }
            PrepareOrderDetailDataResult prepared = prepareOrderDetailData(details);
            List<DinningTableReferenceBase> tables = new ArrayList<>();
            if (wrapper.getDinningTableReferenceList() != null) {
                for (DinningTableReference table : wrapper.getDinningTableReferenceList()) {
                    tables.add(ObjectFieldCopier.copyFields(new DinningTableReferenceBase(), table));
                }
            }
            // Each order keeps its root flag with its prepared rows.
            result.add(new SplitOrderBaseWrapper(wrapper.isRootOrder(), orderBase, prepared.getDetailUpdateSyncList(),
                    prepared.getDetailDeleteSyncList(), tables));
        }
        return new PrepareSplitOrder(result);
    }

    /**
     * Saves every order of a split with its lines and tables in one transaction.
     */
    public boolean saveSplitOrder(List<SplitOrderWrapper> wrappers) {
        // Starts true, so a list with no order to write still commits and succeeds.
        boolean result = true;
        try {
            beginTransaction();
            for (SplitOrderWrapper wrapper : wrappers) {
                // Only the source order and the finished new orders are written, not the empty
                // order shown last for adding another.
                if (!wrapper.isRootOrder() && wrapper.getStatus() != SplitOrderStatusType.EDITED_ORDER) {
                    continue;
                }
                List<OrderDetail> details = new ArrayList<>();
                if (wrapper.getOrderDetailList() != null) {
                    details.addAll(wrapper.getOrderDetailList());
                }
                // The source order's lines are stored already: those the split left as they were
                // (still in the edit mode they were added with) are not written again.
                for (OrderDetail detail : details) {
                    if (wrapper.isRootOrder() && detail.getEEditMode() == EditMode.ADD) {
                        detail.setEEditMode(EditMode.NONE);
                    }
                }
                // Set on each written order before its write, so the flag is stored with it.
                wrapper.getOrder().setRefreshSAInvoice(true);
                result = writeOrder(wrapper.getOrder(), details, true);
                // The first order that fails stops the loop; with result false, nothing is
                // committed.
                if (!result) {
                    break;
                }
                if (wrapper.getDinningTableReferenceList() != null) {
                    // Tables are saved without checking their result.
                    saveDinningTableReference(wrapper.getDinningTableReferenceList(), wrapper.getOrder().getOrderID(), true);
                }
                // Flags the invoice of each order as it is written.
                updateRefreshSAInvoice(wrapper.getOrder().getOrderID());
            }
            if (result) {
                commit();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            result = false;
        } finally {
            endTransaction();
        }
        return result;
    }

    /**
     * Whether the merged order's prices must change by area: tables in several areas cannot take
     * area prices; a single area other than one of the orders' needs the user's confirmation.
     */
    public CheckDifferentByAreaResult isApplyDifferentByArea(Order mainOrder, List<Order> orders, List<DinningTableReference> tables) {
        Set<String> areas = new LinkedHashSet<>();
        if (tables != null) {
            for (DinningTableReference table : tables) {
                // Collects the distinct, non-empty area IDs of the tables; tables without an area
                // are ignored.
                if (!TextUtils.isEmpty(table.getAreaID())) {
                    areas.add(table.getAreaID());
                }
            }
        }
        // Tables spread over two or more areas end the check at once.
        if (areas.size() > 1) {
            return new CheckDifferentByAreaResult(PriceConflictType.ORDER_CANNOT_APPLY_PRICE_ON_MANY_AREA_ORDER);
        }
        // When no table has an area, the main order's own area is used, so a main order alone
        // never differs.
        String areaID = areas.isEmpty() ? mainOrder.getAreaID() : areas.iterator().next();
        boolean differs = !TextUtils.equals(mainOrder.getAreaID(), areaID);
        if (orders != null) {
            for (Order order : orders) {
                // Any order whose area differs from the chosen one triggers a confirmation.
                // Example: tables all in area A, the main order in A and one other order in B give
                // CONFIRM_UPDATE_PRICE_ORDER_BY_AREA with area A.
                differs |= !TextUtils.equals(order.getAreaID(), areaID);
            }
        }
        return new CheckDifferentByAreaResult(differs ? PriceConflictType.CONFIRM_UPDATE_PRICE_ORDER_BY_AREA : PriceConflictType.NO_CONFLICT, areaID);
    }

    /**
     * The main order with the lines of the other orders moved into it, and the other orders to
     * delete; nothing is written. With the area confirmed, the lines take the area's prices.
     */
    public MergerOrderDataResult mergeOrderTabletWithOutput(Order mainOrder, List<OrderDetail> mainDetails,
                                                           List<OrderDataLatestResponse> latestList, List<Order> orders,
                                                           List<DinningTableReference> tables, String areaID, boolean isConfirmed) {
        List<OrderDetail> merged = new ArrayList<>();
        if (mainDetails != null) {
            merged.addAll(mainDetails);
        }
        List<OrderMergeWrapper> mergerList = new ArrayList<>();
        if (latestList != null) {
            for (OrderDataLatestResponse latest : latestList) {
                Order order = latest.getLatestOrder();
                // Entries without an order, and the main order itself, are skipped.
                if (order == null || TextUtils.equals(order.getOrderID(), mainOrder.getOrderID())) {
                    continue;
                }
                if (latest.getOrderDetailList() != null) {
                    for (OrderDetail detail : latest.getOrderDetailList()) {
                        detail.setOrderID(mainOrder.getOrderID());
                        // Moved lines take the main order's ID and EDIT, so saving them changes
                        // their existing rows.
                        detail.setEditMode(EditMode.EDIT.getValue());
                        merged.add(detail);
                    }
                }
                order.setEditMode(EditMode.DELETE.getValue());
                // The merged-away order is set to DELETE and goes with an empty line list, since
                // its lines now sit in the main order.
                mergerList.add(new OrderMergeWrapper(order, new ArrayList<OrderDetail>()));
            }
        }
        // Area prices apply only when the user has confirmed and an area is given.
        if (isConfirmed && !TextUtils.isEmpty(areaID)) {
            updatePriceForDetail(mainOrder, areaID, merged);
        }
        mainOrder.setEditMode(EditMode.EDIT.getValue());
        mainOrder.setRefreshSAInvoice(true);
        // The total is recomputed from all the merged lines and rounded with the app's amount
        // rounding.
        mainOrder.setTotalAmount(CommonUtils.roundAmount(CommonUtils.calculateOrderTotal(merged)));
        return new MergerOrderDataResult(new OrderMergeWrapper(mainOrder, merged), mergerList);
    }

    public MergerOrderDataResult mergeOrderMobileWithOutput(Order mainOrder, List<OrderDetail> mainDetails,
                                                           List<OrderDataLatestResponse> latestList, List<Order> orders,
                                                           List<DinningTableReference> tables, String areaID, boolean isConfirmed) {
        // The phone version gives the same result as the tablet one.
        return mergeOrderTabletWithOutput(mainOrder, mainDetails, latestList, orders, tables, areaID, isConfirmed);
    }

    /**
     * Saves a merge in one transaction: the main order with all the lines, the other orders
     * deleted, the tables, the order histories and the coupon moved to the main order.
     */
    public boolean mergeOderTablet(Order mainOrder, List<Order> orders, List<OrderDetail> orderDetails,
                                   List<DinningTableReference> tables, List<DinningTableReference> tableUpdates,
                                   List<OrderHistory> orderHistories, SAInvoiceCouponBase invoiceCoupon) {
        boolean result;
        try {
            mainOrder.setRefreshSAInvoice(true);
            beginTransaction();
            // The main order and every line are written first; a failure there skips the remaining
            // steps and the commit.
            result = writeOrder(mainOrder, orderDetails, true);
            if (result && orders != null) {
                for (Order order : orders) {
                    // The main order may also appear in the list; it is skipped.
                    if (!TextUtils.equals(order.getOrderID(), mainOrder.getOrderID())) {
                        order.setEditMode(EditMode.DELETE.getValue());
                        // queued as a delete for the server (the row's EditMode), as other saves with isSync queue
                        result &= OrderDB.getInstance().saveData(Collections.singletonList(ObjectFieldCopier.copyFields(new OrderBase(), order)), true);
                        // Its lines now stand in the main order, and its tables are freed.
                        List<OrderDetail> mergedDetails = getOrderDetailByOrderID(order.getOrderID());
                        for (OrderDetail detail : mergedDetails) {
                            // Each remaining stored line of the merged order is set to DELETE and
                            // saved with sync.
                            detail.setEditMode(EditMode.DELETE.getValue());
                        }
                        result &= saveListOderDetail(mergedDetails, true).isResult();
                        saveDinningTableReference(null, order.getOrderID(), true);
                    }
                }
            }
            if (result && tables != null) {
                saveDinningTableReference(tables, mainOrder.getOrderID(), true);
            }
            if (result && tableUpdates != null) {
                for (DinningTableReference table : tableUpdates) {
                    // Table updates are saved one by one, and their results are not checked.
                    DinningTableReferenceDB.getInstance().saveData(ObjectFieldCopier.copyFields(new DinningTableReferenceBase(), table));
                }
            }
            if (result && orderHistories != null && !orderHistories.isEmpty()) {
                SQLiteOrderHistoryBL.getInstance().saveOrderHistory(orderHistories, false);
            }
            if (result && invoiceCoupon != null) {
                SAInvoiceCouponDB.getInstance().saveData(invoiceCoupon);
            }
            if (result) {
                // The invoice is flagged last, just before the commit.
                updateRefreshSAInvoice(mainOrder.getOrderID());
                commit();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            result = false;
        } finally {
            endTransaction();
        }
        return result;
    }

    /**
     * Phone merge: checks the area prices, moves the other orders' lines into the main order and
     * saves the merge. An area conflict the user has not confirmed is returned unsaved.
     */
    public NotifyWhenMergeOrder mergeOderMobile(Order mainOrder, List<Order> orders, List<DinningTableReference> tables,
                                                String areaID, boolean isConfirmed) {
        try {
            // with area pricing the caller has checked the areas; without it no area is checked
            CheckDifferentByAreaResult check = isApplyDifferentByArea(mainOrder, orders, tables);
            // Returns without saving only when area pricing is on, a conflict was found and the
            // user has not confirmed; a confirmed conflict goes on to save.
            if (CommonUtils.dbOptionValues.isApplySalePolicyByArea() && check.getNotifyMergeOrder() != PriceConflictType.NO_CONFLICT && !isConfirmed) {
                return new NotifyWhenMergeOrder(check.getNotifyMergeOrder(), null);
            }
            List<OrderDetail> details = new ArrayList<>();
            // Lines are read fresh from the database, not taken from the caller.
            List<OrderDetail> mainDetails = getOrderDetailByOrderID(mainOrder.getOrderID());
            if (mainDetails != null) {
                details.addAll(mainDetails);
            }
            // A null orders list throws here, and the catch below turns that into NOT_SUCCESS.
            for (Order order : orders) {
                if (TextUtils.equals(order.getOrderID(), mainOrder.getOrderID())) {
                    continue;
                }
                List<OrderDetail> moved = getOrderDetailByOrderID(order.getOrderID());
                if (moved != null) {
                    for (OrderDetail detail : moved) {
                        detail.setOrderID(mainOrder.getOrderID());
                        detail.setEditMode(EditMode.EDIT.getValue());
                        details.add(detail);
                    }
                }
            }
            if (isConfirmed && !TextUtils.isEmpty(areaID)) {
                updatePriceForDetail(mainOrder, areaID, details);
            }
            mainOrder.setEditMode(EditMode.EDIT.getValue());
            // The total covers the main order's lines plus every moved line, rounded.
            mainOrder.setTotalAmount(CommonUtils.roundAmount(CommonUtils.calculateOrderTotal(details)));
            // No table updates, histories or coupon are passed to the save.
            boolean result = mergeOderTablet(mainOrder, orders, details, tables, null, null, null);
            // Once the save has run, the result is either SUCCESS or NOT_SUCCESS.
            return new NotifyWhenMergeOrder(result ? PriceConflictType.SUCCESS : PriceConflictType.NOT_SUCCESS, null);
        } catch (Exception e) {
            CommonUtils.logException(e);
            return new NotifyWhenMergeOrder(PriceConflictType.NOT_SUCCESS, null);
        }
    }

    /**
     * A copy of the coupon for the source order's invoice.
     */
    public SAInvoiceCouponBase getInvoiceCouponToOrderSource(SAInvoice sourceInvoice, SAInvoiceCoupon invoiceCoupon) {
        SAInvoiceCouponBase base = ObjectFieldCopier.copyFields(new SAInvoiceCouponBase(), invoiceCoupon);
        // A new ID and ADD mode make the copy a new coupon row for the source invoice, separate
        // from the coupon it was copied from.
        base.setSAInvoiceCouponID(CommonUtils.generateUuid());
        base.setRefID(sourceInvoice.getRefID());
        base.setEditMode(EditMode.ADD.getValue());
        return base;
    }
    //</editor-fold>
}
