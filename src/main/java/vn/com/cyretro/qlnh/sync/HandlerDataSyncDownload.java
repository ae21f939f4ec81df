/*
 * Applies one downloaded sync batch, a SyncDownloadData for a single table, to the local SQLite
 * store, and warns an open order screen when the server has changed or removed the order it shows.
 * handlerData is the main path: it picks the key column, deletes the listed rows and their child
 * rows, filters some tables' rows, then passes them to the table's IDao. handlerOrder,
 * handlerOrderDetail and handlerBooking collect changed IDs into lists the caller owns, and the
 * first two can raise a concurrency prompt on MobileOrderEditFragment or AddOrderFragment. The
 * dicDetailSA map is filled by the SelfOrder batch, extended by SelfOrderMaster and read by
 * SelfOrderDetail, so the filtering only works when those tables are handled in that order. When
 * event sourcing is enabled, order changes and deletes are also sent as events.
 */
package vn.com.cyretro.qlnh.sync;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTimeZone;
import org.joda.time.format.ISODateTimeFormat;

import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.IDao;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemOutOfStockBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnh.database.store.StoreConfig;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.PaymentStatus;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.SelfOrderStatus;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.eventsourcing.event.factory.OrderEventBuilder;
import vn.com.cyretro.qlnh.fragment.AddOrderFragment;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.mobile.controller.MobileOrderEditFragment;
import vn.com.cyretro.qlnh.mobile.db.InventoryItemBranchApplyDB;
import vn.com.cyretro.qlnh.mobile.db.InventoryItemDB;
import vn.com.cyretro.qlnh.mobile.db.InventoryItemOutOfStockDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceDB;
import vn.com.cyretro.qlnh.mobile.db.SynchronizeDataDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.BookingBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.DBOptionBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemBranchApplyBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemOutOfStockBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SelfOrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SelfOrderDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SelfOrderMasterBase;
import vn.com.cyretro.qlnh.object.DBOption;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.event.DBOptionChangeEvent;
import vn.com.cyretro.qlnh.sync.entites.SyncDownloadData;
import vn.com.cyretro.qlnh.sync.entites.SynchronizeData;
import vn.com.cyretro.qlnh.sync.entites.interfaces.HandlerSyncData;

public class HandlerDataSyncDownload {
    /**
     * Supplies the key column that deleteSyncDownload matches IDs against, for tables whose key is
     * not the table name followed by "ID".
     */
    private interface ICustomPrimary {
        String getPrimaryName();
    }

    /**
     * checkOnlyInsertOnFirtSync returns false only for the table names listed here, matched
     * without regard to case.
     */
    private final static String[] tableUpdateOrInsertWhenFirst = new String[]{SynchronizeController.DBOption};

    /**
     * The result depends only on the given status: canceled gives ORDER_CANCEL, paid gives
     * ORDER_PAID_BY_OTHER, delivered or delivering gives ORDER_DELIVERY, and any other status
     * gives null.
     */
    public static PushEventType getConcurrencyTypeByOrdered(int orderStatus, Order order) {
        if (orderStatus == OrderStatus.CANCELED.getValue()) {
            return PushEventType.ORDER_CANCEL;
        } else if (orderStatus == OrderStatus.PAID.getValue()) {
            return PushEventType.ORDER_PAID_BY_OTHER;
        } else if (orderStatus == OrderStatus.DELIVERED.getValue() || orderStatus == OrderStatus.DELIVERING.getValue()) {
            return PushEventType.ORDER_DELIVERY;
        }
        return null;
    }

    /**
     * Compares the server's copy of an order with the one on screen. The checks run in order, so a
     * canceled server status wins over every other case. Paid and delivery states map as in the
     * int overload. Any other server status that differs from the local order's status gives
     * ORDER_STATUS, and null means the statuses match. handlerOrder turns that null into
     * ORDER_CHANGE.
     */
    public static PushEventType getConcurrencyTypeByOrdered(OrderBase orderBase, Order order) {
        if (orderBase.getOrderStatus() == OrderStatus.CANCELED.getValue()) {
            return PushEventType.ORDER_CANCEL;
        } else if (orderBase.getOrderStatus() == OrderStatus.PAID.getValue()) {
            return PushEventType.ORDER_PAID_BY_OTHER;
        } else if (orderBase.getOrderStatus() == OrderStatus.DELIVERED.getValue() || orderBase.getOrderStatus() == OrderStatus.DELIVERING.getValue()) {
            return PushEventType.ORDER_DELIVERY;
        } else if (orderBase.getOrderStatus() != order.getOrderStatus()) {
            return PushEventType.ORDER_STATUS;
        }
        return null;
    }

    /**
     * Invoice version of the same mapping. It has no delivery case, so a delivered server status
     * that differs from the local status gives INVOICE_CHANGED.
     */
    public static PushEventType getConcurrencyTypeByOrderedForInvoice(OrderBase orderBase, Order order) {
        if (orderBase.getOrderStatus() == OrderStatus.CANCELED.getValue()) {
            return PushEventType.INVOICE_CANCEL;
        } else if (orderBase.getOrderStatus() == OrderStatus.PAID.getValue()) {
            return PushEventType.INVOICE_PAID;
        } else if (orderBase.getOrderStatus() != order.getOrderStatus()) {
            return PushEventType.INVOICE_CHANGED;
        }
        return null;
    }

    /**
     * Lowercases the delete list on the data object itself, so callers and later calls for the
     * same batch see lowercase IDs. String.split drops trailing empty entries: "a;b;" gives two
     * IDs, and ";" gives a zero-length array, which is returned as null. A null data object or a
     * null delete list also gives null.
     */
    static String[] getListDeletes(SyncDownloadData data) {
        String[] listDeletes = null;
        if (data != null && data.getDeleteList() != null) {
            data.setDeleteList(data.getDeleteList().toLowerCase());
            listDeletes = data.getDeleteList().split(";");
            if (listDeletes.length <= 0) {
                listDeletes = null;
            }
        }

        return listDeletes;
    }

    /**
     * Returns true for every table except those in tableUpdateOrInsertWhenFirst.
     */
    private static boolean checkOnlyInsertOnFirtSync(String tableName) {
        for (String table : tableUpdateOrInsertWhenFirst) {
            if (table.equalsIgnoreCase(tableName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true as soon as a concurrency prompt has been shown. It then skips the remaining IDs
     * and does not post OrderChangedEvent. On first sync only the event-sourcing step runs.
     * Otherwise each deleted or updated order ID is added to listOrderByOrderID once, and the open
     * order screen is checked against it.
     */
    static boolean handlerOrder(SyncDownloadData data, ArrayList<String> listOrderByOrderID, boolean onFirstSync, String syncDateISO) {
        String[] listDeletes = HandlerDataSyncDownload.getListDeletes(data);

        // Parses the batch's insert/update rows as OrderBase objects. The result is checked for
        // null below.
        List<OrderBase> listOrderUpdated = SynchronizeController.getListInsertUpdateListOfSync(data, new TypeToken<ArrayList<OrderBase>>() {
        });

        // Deleted IDs come lowercase from getListDeletes, so the equals checks below match only
        // local order IDs stored in that form.
        if (listDeletes != null && !onFirstSync) {
            for (int i = 0; i < listDeletes.length; i++) {
                if (!listOrderByOrderID.contains(listDeletes[i])) {
                    listOrderByOrderID.add(listDeletes[i]);
                }
                // When a MobileOrderEditFragment instance exists, AddOrderFragment is not checked
                // for this ID.
                if (MobileOrderEditFragment.instance != null) {
                    if (MobileOrderEditFragment.instance.getOrder().getOrderID().equals(listDeletes[i])) {
                        MobileOrderEditFragment.instance.showConcurrency(PushEventType.ORDER_DELETE);
                        return true;
                    }
                } else if (AddOrderFragment.currentInstance != null && AddOrderFragment.currentInstance.getOrder().getOrderID().equals(listDeletes[i]) && AddOrderFragment.currentInstance.isReadOnly && AddOrderFragment.currentInstance.isVisible()) {
                    AddOrderFragment.currentInstance.checkConcurrency(PushEventType.ORDER_DELETE);
                    return true;
                }
            }
        }
        if (listOrderUpdated != null) {
            // Runs before the prompt checks, so events are dispatched even when this method
            // returns early.
            handlerOrderEventSourcing(syncDateISO, listOrderUpdated);
            if (!onFirstSync) {
                for (int i = 0; i < listOrderUpdated.size(); i++) {
                    OrderBase orderBase = listOrderUpdated.get(i);
                    if (!listOrderByOrderID.contains(orderBase.getOrderID())) {
                        listOrderByOrderID.add(orderBase.getOrderID());
                    }
                    // Picks the order shown on screen, preferring MobileOrderEditFragment. Only an
                    // updated order with the same ID produces a type, and after the ORDER_CHANGE
                    // fallback that type is never null.
                    Order order = null;
                    if (MobileOrderEditFragment.instance != null) {
                        order = MobileOrderEditFragment.instance.getOrder();
                    } else if (AddOrderFragment.currentInstance != null) {
                        order = AddOrderFragment.currentInstance.getOrder();
                    }
                    if (order != null) {
                        PushEventType type = null;
                        if (order.getOrderID().equals(orderBase.getOrderID())) {
                            type = HandlerDataSyncDownload.getConcurrencyTypeByOrdered(orderBase, order);
                            if (type == null) {
                                type = PushEventType.ORDER_CHANGE;
                            }
                        }

                        if (type != null) {
                            if (MobileOrderEditFragment.instance != null) {
                                // The mobile screen receives the whole updated list, not only the
                                // matching order.
                                MobileOrderEditFragment.instance.showConcurrencyDialog(type, listOrderUpdated);
                                return true;
                            } else if (AddOrderFragment.currentInstance != null && AddOrderFragment.currentInstance.isReadOnly && AddOrderFragment.currentInstance.isVisible()) {
                                AddOrderFragment.currentInstance.checkConcurrency(type);
                                return true;
                            }
                        }
                    }
                }
            }

        }

        // Reached only when no prompt was shown. Either list may be null: listDeletes when nothing
        // was deleted, listOrderUpdated when no rows were parsed.
        EventBus.getDefault().post(new PaymentFragment.OrderChangedEvent(listDeletes, listOrderUpdated));
        return false;
    }

    /**
     * Returns at once when event sourcing is disabled. Otherwise it starts one new thread per
     * call, and that thread sends an event for each updated order in list order. A failure on one
     * order is logged and the loop moves on. The outer catch logs failures that happen while
     * iterating the list itself.
     */
    private static void handlerOrderEventSourcing(final String syncDateISO, final List<OrderBase> listOrderUpdated) {
        if (!AppConfig.eventSourcingEnabled) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < listOrderUpdated.size(); i++) {
                        OrderBase orderBase = listOrderUpdated.get(i);
                        try {
                            Date lastSyncDate = CommonUtils.getLastSyncDate();

                            // A missing login-type preference reads as -1 and is treated as
                            // online. Any other value is treated as offline here, while
                            // eventSourcingHandlerDeleteOrder treats only 0 as offline.
                            int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
                            EnumEventType.EnumOrderEventType eventOrderType = EnumEventType.EnumOrderEventType.Synchronize_Online_Edit;
                            OrderEventBuilder.ignore(eventOrderType.name());
                            // For example: online with edit mode ADD gives Synchronize_Online_Add,
                            // and online with any other mode keeps Synchronize_Online_Edit.
                            // Offline gives Synchronize_Offline_Add or Synchronize_Offline_Edit in
                            // the same way.
                            if (loginType == -1) { // online
                                eventOrderType = orderBase.getEditMode() == EditMode.ADD.getValue() ? EnumEventType.EnumOrderEventType.Synchronize_Online_Add : eventOrderType;
                            } else { // offline
                                eventOrderType = EnumEventType.EnumOrderEventType.Synchronize_Offline_Edit;
                                if (orderBase.getEditMode() == EditMode.ADD.getValue()) {
                                    eventOrderType = EnumEventType.EnumOrderEventType.Synchronize_Offline_Add;
                                }
                            }

                            // Parses the batch's ISO sync time in the device's default zone on
                            // every iteration. If the string cannot be parsed, each order throws
                            // inside its own try, so no event is sent for any of them.
                            Date syncDateTimeISO = ISODateTimeFormat.dateTimeParser().withZone(DateTimeZone.getDefault()).parseDateTime(syncDateISO).toDate();
                            // The event carries only the order row, without its details or dining
                            // tables, and spans the last sync date up to this batch's sync time.
                            OrderEventBuilder.create()
                                    .withOrder(orderBase)
                                    .withTransaction(true)
                                    .setIncludeOrderDetails(false)
                                    .setIncludeDinningTables(false)
                                    .withEventType(eventOrderType)
                                    .withSyncDates(lastSyncDate, syncDateTimeISO).sendAsync();
                        } catch (Exception e)

                        {
                            CommonUtils.logException(e);
                        }
                    }

                } catch (
                        Exception e) {
                    CommonUtils.logException(e);
                }
            }
        }).

                start();

    }

    /**
     * listOrderIDDelete holds order IDs whose detail rows are being deleted, as found by
     * listOrderIDHaveOrderDetailDelete. Every path through this method returns true.
     * OrderChangedEvent is posted only when no prompt was shown. It lists stub OrderBase objects
     * carrying just the ID, for orders seen in this batch's detail rows that were not already in
     * orderIDUpdated.
     */
    static boolean handlerOrderDetail(SyncDownloadData data, List<String> listOrderIDDelete, ArrayList<String> orderIDUpdated) {
        if (listOrderIDDelete != null) {
            for (int i = 0; i < listOrderIDDelete.size(); i++) {
                if (!orderIDUpdated.contains(listOrderIDDelete.get(i))) {
                    orderIDUpdated.add(listOrderIDDelete.get(i));
                }
                // In this loop AddOrderFragment is still checked when a mobile instance exists but
                // shows a different order. The detail loop below does not do this.
                if (MobileOrderEditFragment.instance != null || AddOrderFragment.currentInstance != null) {
                    if (MobileOrderEditFragment.instance != null && MobileOrderEditFragment.instance.getOrder().getOrderID().equals(listOrderIDDelete.get(i))) {
                        MobileOrderEditFragment.instance.showConcurrency(PushEventType.ORDER_CHANGE);
                        return true;
                    } else if (AddOrderFragment.currentInstance != null && AddOrderFragment.currentInstance.isVisible() && AddOrderFragment.currentInstance.isReadOnly && AddOrderFragment.currentInstance.getOrder().getOrderID().equals(listOrderIDDelete.get(i))) {
                        AddOrderFragment.currentInstance.checkConcurrency(PushEventType.ORDER_CHANGE);
                        return true;
                    }
                }

            }
        }

        List<OrderBase> orderBaseList = new ArrayList<>();

        List<OrderDetailBase> listOrderDetailUpdated = null;
        // Uses the already parsed list when present, and otherwise parses the raw JSON with Gson.
        // When both are null, no detail rows are processed.
        if (data.getListInsertUpdateList() != null) {
            listOrderDetailUpdated = data.getListInsertUpdateList();
        } else if (data.getInsertUpdateList() != null) {
            Type type = new TypeToken<ArrayList<OrderDetailBase>>() {
            }.getType();
            listOrderDetailUpdated = GsonHelper.getDefaultGson().fromJson(data.getInsertUpdateList(), type);

        }

        if (listOrderDetailUpdated != null) {
            for (int i = 0; i < listOrderDetailUpdated.size(); i++) {
                OrderDetailBase detailBase = listOrderDetailUpdated.get(i);
                // A stub is added only the first time an order ID is seen. IDs already recorded by
                // the delete loop or by the caller get no stub, so each order appears in the event
                // at most once.
                if (!orderIDUpdated.contains(detailBase.getOrderID())) {
                    orderIDUpdated.add(detailBase.getOrderID());

                    OrderBase orderBase = new OrderBase();
                    orderBase.setOrderID(detailBase.getOrderID());
                    orderBaseList.add(orderBase);
                }

                // A mobile instance blocks the AddOrderFragment check entirely, even when it shows
                // another order.
                if (MobileOrderEditFragment.instance != null) {
                    if (MobileOrderEditFragment.instance.getOrder().getOrderID().equals(detailBase.getOrderID())) {
                        MobileOrderEditFragment.instance.showConcurrency(PushEventType.ORDER_CHANGE);
                        return true;
                    }
                } else if (AddOrderFragment.currentInstance != null && AddOrderFragment.currentInstance.isVisible() && AddOrderFragment.currentInstance.isReadOnly && AddOrderFragment.currentInstance.getOrder().getOrderID().equals(detailBase.getOrderID())) {
                    AddOrderFragment.currentInstance.checkConcurrency(PushEventType.ORDER_CHANGE);
                    return true;
                }
            }
        }
        EventBus.getDefault().post(new PaymentFragment.OrderChangedEvent(null, orderBaseList));

        return true;
    }

    /**
     * Copies the lookup result into a new list.
     */
    static List<String> listOrderIDHaveOrderDetailDelete(SyncDownloadData data) {
        String[] listDeletes = HandlerDataSyncDownload.getListDeletes(data);
        return new ArrayList<>(listOrderIDHaveOrderDetailDelete(listDeletes));
    }

    /**
     * Looks up the owning order of each deleted detail ID in the local OrderDetail table, so it
     * finds an order only while that detail row still exists. IDs with no local row are skipped.
     * Several deleted details of one order add that order ID more than once. A failed query is
     * logged, and its cursor is always closed.
     */
    public static List<String> listOrderIDHaveOrderDetailDelete(String[] listDeletes) {
        List<String> orderIDUpdated = new ArrayList<>();
        if (listDeletes != null) {
            MSDBManager msdbManager = MSDBManager.getSingleton();
            msdbManager.openDB();
            for (int i = 0; i < listDeletes.length; i++) {
                Cursor cursor = null;
                try {
                    cursor = msdbManager.database.rawQuery("SELECT OrderID FROM OrderDetail where OrderDetailID = ?", new String[]{listDeletes[i]});
                    if (cursor != null && cursor.moveToFirst()) {
                        orderIDUpdated.add(cursor.getString(0));
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

        }
        return orderIDUpdated;
    }

    /**
     * Adds deleted booking IDs without duplicates and updated booking IDs without a duplicate
     * check. Nothing is collected on first sync, and the method always returns false.
     */
    static boolean handlerBooking(SyncDownloadData data, ArrayList<String> listBookingByBookingID, boolean onFirstSync) {
        String[] listDeletes = HandlerDataSyncDownload.getListDeletes(data);

        List<BookingBase> listBookingUpdated = SynchronizeController.getListInsertUpdateListOfSync(data, new TypeToken<ArrayList<BookingBase>>() {
        });

        if (listDeletes != null && !onFirstSync) {
            for (int i = 0; i < listDeletes.length; i++) {
                if (!listBookingByBookingID.contains(listDeletes[i])) {
                    listBookingByBookingID.add(listDeletes[i]);
                }
            }
        }

        if (listBookingUpdated != null && !onFirstSync) {
            for (BookingBase bookingBase : listBookingUpdated) {
                listBookingByBookingID.add(bookingBase.getBookingID());
            }
        }

        return false;
    }

    /**
     * Returns 1 on success and 0 on failure, or 2 or 3 from checkDBOptionSyncWithLocal for
     * DBOption batches. Deletes run first, using the key column chosen below. The rows in list are
     * then filtered or routed by table and inserted through baseDAO, except for SAInvoice and
     * InventoryItemOutOfStock, which use their own stores.
     */
    static <T> int handlerData(SyncDownloadData data, IDao<T> baseDAO, boolean onFirstSync, List<T> list, List<DBOption> listDBOptions, HashMap<String, String> dicDetailSA, String syncDateISO) throws UnsupportedEncodingException {
        boolean isSuccess = true;

        ICustomPrimary cPrimary = null;
        // Table names are compared case-sensitively here, while the delete helpers compare them
        // without regard to case. Tables with no branch below use the table name followed by "ID"
        // as their key.
        if (data.getTableName().equals(SynchronizeController.InventoryItemBranchApply)) {
            cPrimary = new ICustomPrimary() {
                @Override
                public String getPrimaryName() {
                    return "ItemApplyID";
                }
            };
        } else if (data.getTableName().equals(SynchronizeController.SAInvoice)) {
            // chi thuc hien dong bo PrimaryKey(RefID) cho SAInvoice
            cPrimary = new ICustomPrimary() {
                @Override
                public String getPrimaryName() {
                    return "RefID";
                }
            };
        } else if (data.getTableName().equals(SynchronizeController.SAInvoiceDetail)) {
            // chi thuc hien dong bo PrimaryKey(RefDetailID) cho SAInvoiceDetail
            cPrimary = new ICustomPrimary() {
                @Override
                public String getPrimaryName() {
                    return "RefDetailID";
                }
            };
        } else if (data.getTableName().equals(SynchronizeController.PromotionDetailByItem)) {
            // chi thuc hien dong bo PrimaryKey(PromotionDetailID) cho PromotionDetailByItem
            cPrimary = new ICustomPrimary() {
                @Override
                public String getPrimaryName() {
                    return "PromotionDetailID";
                }
            };
        } else if (data.getTableName().equals("MSC_UserJoinRole")) {
            cPrimary = new ICustomPrimary() {
                @Override
                public String getPrimaryName() {
                    return "UserJoinRoleID";
                }
            };
        } else if (data.getTableName().equals("CommonPickList")) {
            cPrimary = new ICustomPrimary() {
                @Override
                public String getPrimaryName() {
                    return "PickListID";
                }
            };

        } else if (data.getTableName().equals("CancelInvoiceReason")) {
            cPrimary = new ICustomPrimary() {
                @Override
                public String getPrimaryName() {
                    return "CancelInvoiceID";
                }
            };

        } else if (data.getTableName().equals(SynchronizeController.Feature)) {
            cPrimary = new ICustomPrimary() {
                @Override
                public String getPrimaryName() {
                    return "FeatureCode";
                }
            };
        } else if (data.getTableName().equals(SynchronizeController.FeatureApply)) {
            cPrimary = new ICustomPrimary() {
                @Override
                public String getPrimaryName() {
                    return "FeatureApplyID";
                }
            };
        } else if (data.getTableName().equals(SynchronizeController.National)) {
            cPrimary = new ICustomPrimary() {
                @Override
                public String getPrimaryName() {
                    return "Language";
                }
            };
        } else if (data.getTableName().equals(SynchronizeController.KitchenAreaReference)) {
            cPrimary = new ICustomPrimary() {
                @Override
                public String getPrimaryName() {
                    return "KitchenAreaID";
                }
            };
        } else if (data.getTableName().equals(SynchronizeController.RoundingRules)) {
            cPrimary = new ICustomPrimary() {
                @Override
                public String getPrimaryName() {
                    return "LastValue";
                }
            };
        } else if (data.getTableName().equals(SynchronizeController.SAVATInfo)) {
            cPrimary = new ICustomPrimary() {
                @Override
                public String getPrimaryName() {
                    return "VATID";
                }
            };
        }

        HandlerSyncData handlerSyncData = new HandlerSyncData();
        // Deletes run even when list is null, and before any insert, so a row both deleted and
        // re-sent in one batch ends up present.
        deleteSyncDownload(data, cPrimary, syncDateISO);
        if (list != null) {
            if (data.getTableName().equals(SynchronizeController.SAInvoice)) {
                try {
                    List<SAInvoiceBase> saInvoiceBases = new ArrayList<>();
                    ShiftRecord shiftRecord = null;
                    // The current shift is read only on incremental syncs. On first sync
                    // shiftRecord stays null but is never consulted.
                    if (!onFirstSync) {
                        shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
                    }
                    for (T t : list) {
                        SAInvoiceBase invoiceBase = (SAInvoiceBase) t;
                        // Every invoice is kept on first sync or for the Germany locale. Otherwise
                        // an invoice is dropped when its payment status is not NOT_PAY and there
                        // is no open shift or its shift ID differs from the current one. For
                        // example, a paid invoice from shift S1 while S2 is current is dropped,
                        // and an unpaid invoice is always kept.
                        if (onFirstSync || PermissionManager.getNational() == NationalLocale.GERMANY) {
                            saInvoiceBases.add(invoiceBase);
                        } else if (!(invoiceBase.getPaymentStatus() != PaymentStatus.NOT_PAY.getValue() && (shiftRecord == null || !TextUtils.equals(invoiceBase.getShiftRecordID(), shiftRecord.getShiftRecordID())))) {
                            saInvoiceBases.add(invoiceBase);
                        }
                    }
                    // A failed insert or any exception while filtering gives a result of 0.
                    isSuccess = SAInvoiceDB.getInstance().insertSync(saInvoiceBases);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                    isSuccess = false;
                }
            } else if (data.getTableName().equals(SynchronizeController.InventoryItemOutOfStock)) {
                // Each out-of-stock row replaces the local row with the same item, branch and
                // kitchen, deleted first and then inserted. isSuccess is not changed on this path.
                List<InventoryItemOutOfStockBase> inventoryItemOutOfStockBaseList = (List<InventoryItemOutOfStockBase>) list;
                for (InventoryItemOutOfStockBase outOfStockBase : inventoryItemOutOfStockBaseList) {
                    SQLiteInventoryItemOutOfStockBL.getInstance().deleteInventoryItemOutOfStock(outOfStockBase.getInventoryItemID(), outOfStockBase.getBranchID(), outOfStockBase.getKitchenID());
                    InventoryItemOutOfStockDB.getInstance().insertSync(outOfStockBase);
                }
            } else {
                // Order and Booking rows go through HandlerSyncData on first sync as well as later
                // ones, and are then inserted below.
                if (data.getTableName().equals(SynchronizeController.Order)) {
                    handlerSyncData.handerOrder(onFirstSync, (List<OrderBase>) list, getListDeletes(data));
                } else if (data.getTableName().equals(SynchronizeController.Booking)) {
                    handlerSyncData.handerBooking(onFirstSync, (List<BookingBase>) list, getListDeletes(data));
                }
                // DBOption checks and self-order filtering run only on incremental syncs.
                if (!onFirstSync) {
                    if (data.getTableName().equals(SynchronizeController.OrderDetail)) {
                        handlerSyncData.handerOrderDetail((List<OrderDetailBase>) list, getListDeletes(data));
                    } else if (data.getTableName().equals(SynchronizeController.DBOption)) {
                        // A non-zero result returns before insertSync, so the server's DBOption
                        // rows are not stored from this batch.
                        int result = checkDBOptionSyncWithLocal(listDBOptions, (List<DBOptionBase>) list);
                        if (result != 0) {
                            return result;
                        }
                    } else {
                        // Every other table passes through here, but only the three self-order
                        // tables are acted on, and items may be removed from list before the
                        // insert.
                        handleDataSelfOrder(data, list, dicDetailSA);
                    }
                }
                isSuccess = baseDAO.insertSync(list, onFirstSync);
            }

        }
        return isSuccess ? 1 : 0;
    }

    /**
     * Adds the local DBOption for HasOrderHistoryStorage, PrintRestaurantName or PrintTitleOther
     * to listDBOptions when the server sends a different value. Returns 2 when DeleteDataVersion
     * differs and 3 when ResetVersion differs, with DeleteDataVersion checked first so 2 wins when
     * both differ. An option missing locally is never added and never triggers a return. For
     * example, a server PrintRestaurantName "A" against a local "B" adds the local option.
     */
    private static int checkDBOptionSyncWithLocal(List<DBOption> listDBOptions, List<DBOptionBase> listDBOptionBase) throws UnsupportedEncodingException {
        if (!listDBOptionBase.isEmpty()) {
            DBOptionBase isShowHideBarItemAfterPayment = findVisibleKitchenBarDBOption(listDBOptionBase);
            if (isShowHideBarItemAfterPayment != null) {
                DBOption dbOptionLocal = SQLiteDBOptionBL.getInstance().getDBOptionByOptionID("HasOrderHistoryStorage");
                String value = "1";
                if (dbOptionLocal != null) {
                    value = dbOptionLocal.getOptionValue();
                }
                if (dbOptionLocal != null && !TextUtils.equals(isShowHideBarItemAfterPayment.getOptionValue(), value)) {
                    listDBOptions.add(dbOptionLocal);
                }
            }

            DBOptionBase restaurantNameBase = findDBOptionPrintRestaurantName(listDBOptionBase);
            if (restaurantNameBase != null) {
                DBOption dbOptionLocal = SQLiteDBOptionBL.getInstance().getDBOptionByOptionID("PrintRestaurantName");
                String value = "";
                if (dbOptionLocal != null) {
                    value = dbOptionLocal.getOptionValue();
                }
                if (dbOptionLocal != null && !TextUtils.equals(restaurantNameBase.getOptionValue(), value)) {
                    listDBOptions.add(dbOptionLocal);
                }
            }

            DBOptionBase titleOther = findDBOptionPrintTitleOther(listDBOptionBase);
            if (titleOther != null) {
                DBOption dbOptionLocal = SQLiteDBOptionBL.getInstance().getDBOptionByOptionID("PrintTitleOther");
                String value = "";
                if (dbOptionLocal != null) {
                    value = dbOptionLocal.getOptionValue();
                }
                if (dbOptionLocal != null && !TextUtils.equals(titleOther.getOptionValue(), value)) {
                    listDBOptions.add(dbOptionLocal);
                }
            }

            DBOptionBase deleteDataVersionBase = findDeleteDataVersionDBOption(listDBOptionBase);
            if (deleteDataVersionBase != null) {
                DBOption dbOptionLocal = SQLiteDBOptionBL.getInstance().getDBOptionByOptionID("DeleteDataVersion");
                if (dbOptionLocal != null && !TextUtils.equals(deleteDataVersionBase.getOptionValue(), dbOptionLocal.getOptionValue())) {
                    return 2;
                }
            }

            DBOptionBase resetVersionBase = findResetVersionDBOption(listDBOptionBase);
            if (resetVersionBase != null) {
                DBOption dbOptionLocal = SQLiteDBOptionBL.getInstance().getDBOptionByOptionID("ResetVersion");
                if (dbOptionLocal != null && !TextUtils.equals(resetVersionBase.getOptionValue(), dbOptionLocal.getOptionValue())) {
                    return 3;
                }
            }
        }
        return 0;
    }

    /**
     * Returns the first server option with ID ResetVersion, or null when the batch has none.
     */
    private static DBOptionBase findResetVersionDBOption(List<DBOptionBase> listDBOptionBase) {
        DBOptionBase resetDataVersionBase = null;
        for (DBOptionBase dbOptionBase : listDBOptionBase) {
            if (TextUtils.equals(dbOptionBase.getOptionID(), "ResetVersion")) {
                resetDataVersionBase = dbOptionBase;
                break;
            }
        }
        return resetDataVersionBase;
    }

    /**
     * Returns the first server option with ID DeleteDataVersion, or null.
     */
    private static DBOptionBase findDeleteDataVersionDBOption(List<DBOptionBase> listDBOptionBase) {
        DBOptionBase deleteDataVersionBase = null;
        for (DBOptionBase dbOptionBase : listDBOptionBase) {
            if (TextUtils.equals(dbOptionBase.getOptionID(), "DeleteDataVersion")) {
                deleteDataVersionBase = dbOptionBase;
                break;
            }
        }
        return deleteDataVersionBase;
    }

    /**
     * Returns the first server option with ID PrintTitleOther, or null.
     */
    private static DBOptionBase findDBOptionPrintTitleOther(List<DBOptionBase> listDBOptionBase) {
        DBOptionBase titleOther = null;
        for (DBOptionBase dbOptionBase : listDBOptionBase) {
            if (TextUtils.equals(dbOptionBase.getOptionID(), "PrintTitleOther")) {
                titleOther = dbOptionBase;
                break;
            }
        }
        return titleOther;
    }

    /**
     * Returns the first server option with ID PrintRestaurantName, or null.
     */
    private static DBOptionBase findDBOptionPrintRestaurantName(List<DBOptionBase> listDBOptionBase) {
        DBOptionBase restaurantNameBase = null;
        for (DBOptionBase dbOptionBase : listDBOptionBase) {
            if (TextUtils.equals(dbOptionBase.getOptionID(), "PrintRestaurantName")) {
                restaurantNameBase = dbOptionBase;
                break;
            }
        }
        return restaurantNameBase;
    }

    /**
     * Returns the first server option with ID HasOrderHistoryStorage, or null.
     */
    private static DBOptionBase findVisibleKitchenBarDBOption(List<DBOptionBase> listDBOptionBase) {
        DBOptionBase isShowHideBarItemAfterPayment = null;
        for (DBOptionBase dbOptionBase : listDBOptionBase) {
            if (TextUtils.equals(dbOptionBase.getOptionID(), "HasOrderHistoryStorage")) {
                isShowHideBarItemAfterPayment = dbOptionBase;
                break;
            }
        }
        return isShowHideBarItemAfterPayment;
    }

    /**
     * Removes child rows keyed by a deleted master's ID: details and dining-table links for Order
     * and Booking, and details and payments for SAInvoice. Other tables are left alone. Table
     * names are bracketed because a name such as Order is an SQL keyword. Errors are logged and
     * not rethrown.
     */
    private static void deleteSyncDetailByMaster(SyncDownloadData data, String masterKey) {
        try {
            MSDBManager msdbManager = MSDBManager.getSingleton();
            if (data.getTableName().equalsIgnoreCase(SynchronizeController.Order)) {
                msdbManager.database.delete("[" + SynchronizeController.OrderDetail + "]", "OrderID = ?", new String[]{masterKey});
                msdbManager.database.delete("[" + SynchronizeController.DinningTableReference + "]", "RefID = ?", new String[]{masterKey});
            } else if (data.getTableName().equalsIgnoreCase(SynchronizeController.Booking)) {
                msdbManager.database.delete("[" + SynchronizeController.BookingDetail + "]", "BookingID = ?", new String[]{masterKey});
                msdbManager.database.delete("[" + SynchronizeController.DinningTableReference + "]", "RefID = ?", new String[]{masterKey});
            } else if (data.getTableName().equalsIgnoreCase(SynchronizeController.SAInvoice)) {
                msdbManager.database.delete("[" + SynchronizeController.SAInvoiceDetail + "]", "RefID = ?", new String[]{masterKey});
                msdbManager.database.delete("[" + SynchronizeController.SAInvoicePayment + "]", "RefID = ?", new String[]{masterKey});
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * For each deleted ID: send the delete event, run the pre-delete cleanup, delete the row by
     * its key column, and only when a row was actually removed, adjust the kitchen-area option,
     * delete child rows and drop the ID's SynchronizeData record. Always returns true.
     */
    private static boolean deleteSyncDownload(SyncDownloadData data, ICustomPrimary cPrimary, String syncDateISO) {
        boolean isSuccess = true;
        String[] listDeletes = HandlerDataSyncDownload.getListDeletes(data);
        if (listDeletes != null) {
            for (int i = 0; i < listDeletes.length; i++) {
                MSDBManager msdbManager = MSDBManager.getSingleton();
                msdbManager.openDB();
                // Runs while the order row still exists locally.
                eventSourcingHandlerDeleteOrder(data, listDeletes[i], syncDateISO);
                // For example, table Booking gives BookingID, while SAInvoice uses RefID through
                // cPrimary.
                String primaryName = data.getTableName() + "ID";
                if (cPrimary != null) {
                    primaryName = cPrimary.getPrimaryName();
                }
                // Must come before the delete. For InventoryItemBranchApply it reads the apply row
                // to find which inventory items to remove.
                HandlerDataSyncDownload.beforeDeleteSync(msdbManager, data.getTableName(), listDeletes[i]);

                int cnt = msdbManager.database.delete("[" + data.getTableName() + "]", primaryName + " = ?", new String[]{listDeletes[i]});
                if (cnt > 0) {
                    SQLiteDBOptionBL.getInstance().setDefaultKitchenAreaDBOption(cnt > 0, data.getTableName(), listDeletes[i]);
                    HandlerDataSyncDownload.deleteSyncDetailByMaster(data, listDeletes[i]);

                    // xoa Id trong bang SynchronizeData
                    SynchronizeData synchronizeData = new SynchronizeData();
                    // The SynchronizeData record is matched only by object ID, without the table
                    // name.
                    synchronizeData.setObjectID(listDeletes[i]);
                    SynchronizeDataDB.getInstance().delete(synchronizeData);

                }
            }
        }
        return isSuccess;
    }

    /**
     * Sends an event only for Order deletes when event sourcing is enabled. A login type of 0
     * counts as offline, and any other value, including a missing preference (-1), counts as
     * online. Failures are logged.
     */
    private static void eventSourcingHandlerDeleteOrder(SyncDownloadData data, String objectID, String syncDateISO) {
        try {
            if (data.getTableName().equalsIgnoreCase(SynchronizeController.Order) && AppConfig.eventSourcingEnabled) {
                int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
                EnumEventType.EnumOrderEventType eventOrderType = EnumEventType.EnumOrderEventType.Synchronize_Online_Delete;
                if (loginType == 0) {
                    // offline
                    eventOrderType = EnumEventType.EnumOrderEventType.Synchronize_Offline_Delete;
                }

                OrderEventBuilder.create().loadOrder(objectID, false)
                        .setIncludeOrderDetails(false)
                        .setIncludeDinningTables(false)
                        .withEventType(eventOrderType)
                        .withSyncDates(CommonUtils.getLastSyncDate(), CommonUtils.parseIsoDateTime(syncDateISO))
                        .sendAsync();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Acts only on InventoryItemBranchApply: it reads the InventoryItemIDs of the apply row being
     * deleted and deletes those inventory items too. A failed query leaves the list empty, so
     * nothing is deleted.
     */
    private static void deleteByBranchID(String tableName, String objectId) {
        // xoa InventoryItemBranchApply thi xoa luon Inventoryitem
        if (tableName.equals(SynchronizeController.InventoryItemBranchApply)) {
            List<InventoryItemBase> listInventoryItemBase = new ArrayList<>();
            Cursor cursor = null;
            try {
                MSDBManager msdbManager = MSDBManager.getSingleton();
                msdbManager.openDB();
                cursor = msdbManager.database.rawQuery("select InventoryItemID from InventoryItemBranchApply where ItemApplyID = ?", new String[]{objectId});
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        InventoryItemBase inventoryItemBase = new InventoryItemBase();
                        inventoryItemBase.setInventoryItemID(cursor.getString(0));
                        listInventoryItemBase.add(inventoryItemBase);
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (listInventoryItemBase.size() > 0) {
                InventoryItemDB.getInstance().deleteSync(listInventoryItemBase);
            }
        }
    }

    /**
     * For an Order, looks up the order's booking ID with a stored query and removes dining-table
     * links whose RefID is that booking. Errors are logged, and deleteByBranchID still runs
     * afterwards.
     */
    private static void beforeDeleteSync(MSDBManager msdbManager, String tableName, String objectId) {
        try {
            if (tableName.equalsIgnoreCase(SynchronizeController.Order)) {
                List<String> params = new ArrayList<>();
                params.add(objectId);
                Object rs = MyApplication.getInstance().getDefaultDal()
                        .excuteScalar(StoreConfig.SelectBookingIdOfOrder, params, null);
                if (rs != null) {
                    // A non-String result throws ClassCastException, which the catch below logs.
                    String bookingId = (String) rs;
                    msdbManager.database.delete("[" + SynchronizeController.DinningTableReference + "]", "RefID = ?", new String[]{bookingId});
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        HandlerDataSyncDownload.deleteByBranchID(tableName, objectId);
    }

    /**
     * Works across three separate calls that share dicDetailSA. The SelfOrder batch marks self
     * orders that are PAID or CANCELLED_ORDER locally, the SelfOrderMaster batch records each
     * marked order's master ID and drops that master row, and the SelfOrderDetail batch drops
     * details under those masters. For example, S1 PAID gives {S1: null}, master M1 of S1 gives
     * {S1: M1} and removes M1, and details with MasterID M1 are removed. The getListDeletes calls
     * only lowercase the delete list.
     */
    private static <T> void handleDataSelfOrder(SyncDownloadData data, List<T> list, HashMap<String, String> dicDetailSA) {
        if (data.getTableName().equals(SynchronizeController.SelfOrder)) {
            HandlerDataSyncDownload.getListDeletes(data);
            if (list != null && !list.isEmpty()) {
                for (SelfOrderBase selfOrderBase : (List<SelfOrderBase>) list) {
                    // IDs already in the map are not looked up again. A local status of -1 leaves
                    // the ID unmarked.
                    if (!dicDetailSA.containsKey(selfOrderBase.getSelfOrderID())) {
                        int selfOrderStatusByID = SQLiteSelfOrderBL.getInstance().getSelfOrderStatusBySelfOrderID(selfOrderBase.getSelfOrderID());
                        if (selfOrderStatusByID != -1) {
                            // ghi nhan SelfOrder da thanh toan hoac da huy
                            if (SelfOrderStatus.getSelfOrderStatusByValue(selfOrderStatusByID) == SelfOrderStatus.PAID || SelfOrderStatus.getSelfOrderStatusByValue(selfOrderStatusByID) == SelfOrderStatus.CANCELLED_ORDER) {
                                dicDetailSA.put(selfOrderBase.getSelfOrderID(), null);
                            }
                        }
                    }
                }
            }
        } else if (data.getTableName().equals(SynchronizeController.SelfOrderMaster)) {
            HandlerDataSyncDownload.getListDeletes(data);

            if (list != null && !list.isEmpty()) {
                // Removing through the iterator changes the caller's list, so removed rows never
                // reach insertSync.
                Iterator<T> iterator = list.iterator();
                while (iterator.hasNext()) {
                    SelfOrderMasterBase selfOrderMasterBase = (SelfOrderMasterBase) iterator.next();
                    if (selfOrderMasterBase != null) {
                        // neu SelfOrder da bi huy hoac da thanh toan thi bo qua SelfOrderMaster
                        if (dicDetailSA.containsKey(selfOrderMasterBase.getSelfOrderID())) {
                            dicDetailSA.put(selfOrderMasterBase.getSelfOrderID(), selfOrderMasterBase.getMasterID());
                            iterator.remove();
                        }
                    }
                }
            }
        } else if (data.getTableName().equals(SynchronizeController.SelfOrderDetail)) {
            HandlerDataSyncDownload.getListDeletes(data);

            // get danh sach dicMasterID
            List<String> listMasterIDSelfOrder = new ArrayList<>();
            // Collects every recorded master ID. A value is still null if no master row was seen
            // for that self order.
            for (Map.Entry<String, String> entrySet : dicDetailSA.entrySet()) {
                listMasterIDSelfOrder.add(entrySet.getValue());
            }
            // delete cac SelfOrderDetail co MasterID nam trong dicMasterID
            if (!listMasterIDSelfOrder.isEmpty()) {
                if (list != null && !list.isEmpty()) {
                    Iterator<T> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        SelfOrderDetailBase selfOrderDetailBase = (SelfOrderDetailBase) iterator.next();
                        if (selfOrderDetailBase != null) {
                            if (listMasterIDSelfOrder.contains(selfOrderDetailBase.getMasterID())) {
                                iterator.remove();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Broadcasts the changed options on the default EventBus and always returns false.
     */
    static boolean dBOptionChangeHandler(List<DBOption> listDBOption) {
        EventBus.getDefault().post(new DBOptionChangeEvent(listDBOption));
        return false;
    }
}
