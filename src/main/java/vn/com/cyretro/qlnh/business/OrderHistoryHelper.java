/*
 * Builds OrderHistory records that snapshot a booking or order as compact JSON, and writes
 * localized, HTML-bolded text that describes how the current booking or order differs from a
 * stored snapshot. The change entry points wrap the current state in DataContent and call
 * buildHistory to fill ids, dates, device and user fields. They then look up earlier histories
 * through SQLiteOrderHistoryBL to set the display flag and the description. Merge and exchange
 * flows emit groups of histories tied by one shared id: each child's parentID equals the parent's
 * orderHistoryID, and describeOrderChanges later reads the children back by that id. Description
 * fragments are appended to one StringBuilder, and appendSeparator puts ", " between them.
 */
package vn.com.cyretro.qlnh.business;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderHistoryBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.ComparisonOrder;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.DataContent;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.OrderWrapper;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.CompactDataContent;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderHistory;
import vn.com.cyretro.qlnh.object.PrintDataCache;

/**
 * Tiện ích xây lịch sử đặt bàn / đơn hàng.
 */
public class OrderHistoryHelper {

    /**
     * Wraps one value in bold tags. Used for section titles and for whole "new value" phrases.
     */
    private static String BOLD_FORMAT = "<b>%s</b>";
    /**
     * Put between description fragments by appendSeparator, and only when the builder already
     * holds text.
     */
    private static String SEPARATOR = ", ";
    /**
     * Bolds a label and its value together, joined by one space, for the "new" half of each change
     * fragment.
     */
    private static String BOLD_LABEL_FORMAT = "<b>%s %s</b>";

    // ==================== VÒNG ĐỜI LỊCH SỬ ĐẶT BÀN ====================

    /**
     * Tạo lịch sử thay đổi đặt bàn.
     */
    public static OrderHistory createBookingChangeHistory(Booking booking, List<BookingDetail> bookingDetails) {
        // Returns null when booking or details is null, or when building fails. A description is
        // requested by the true argument.
        return createBookingHistory(booking, bookingDetails, OrderHistory.EActionType.CHANGE_ORDER, true);
    }

    /**
     * The print argument is passed on as the describe flag of buildHistoryWithDisplay, so it
     * controls whether a description line is written. isBooking is true and hasBooking is false on
     * this path.
     */
    private static OrderHistory createBookingHistory(Booking booking, List<BookingDetail> bookingDetails, OrderHistory.EActionType actionType, boolean print) {
        if (booking == null || bookingDetails == null) {
            return null;
        }
        try {
            // buildHistory uses the booking compact converter only when this content has no order
            // master.
            DataContent dataContent = new DataContent(booking, bookingDetails);
            return buildHistoryWithDisplay(booking.getBookingID(), dataContent, actionType, true, false, print);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    // ==================== VÒNG ĐỜI LỊCH SỬ ĐƠN HÀNG ====================

    public static OrderHistory createOrderChangeHistory(Order order, List<OrderDetail> orderDetails) {
        return createOrderHistory(order, orderDetails, OrderHistory.EActionType.CHANGE_ORDER, true);
    }

    /**
     * Same flow as the booking variant, but the description compares order snapshots, or the
     * booking snapshot when the order has no earlier history.
     */
    private static OrderHistory createOrderHistory(Order order, List<OrderDetail> orderDetails, OrderHistory.EActionType actionType, boolean print) {
        if (order == null || orderDetails == null) {
            return null;
        }
        try {
            DataContent dataContent = new DataContent(order, orderDetails);
            // A non-empty bookingID sets hasBooking, so an order's first history can be described
            // against the history of the booking it came from.
            if (!TextUtils.isEmpty(order.getBookingID())) {
                return buildHistoryWithDisplay(order.getOrderID(), dataContent, actionType, false, true, print);
            }
            return buildHistoryWithDisplay(order.getOrderID(), dataContent, actionType, false, false, print);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * Tạo lịch sử, đánh dấu hiển thị khi đã có lịch sử trước đó và (nếu cần) ghi dòng mô tả thay đổi.
     */
    private static OrderHistory buildHistoryWithDisplay(String refId, DataContent dataContent, OrderHistory.EActionType actionType,
            boolean isBooking, boolean hasBooking, boolean describe) {
        try {
            // Starts from a history with reprint false, reprint count 0 and print false. The print
            // flag is overwritten just below.
            OrderHistory history = buildHistory(refId, dataContent, actionType, false, 0, false);
            // The print flag is the opposite of the print-order option: false when the option is
            // on, true when it is off. This replaces the value that buildHistory set.
            if (CommonUtils.isPrintOrderEnabled()) {
                history.setPrint(false);
            } else {
                history.setPrint(true);
            }
            // Lấy lịch sử trước đó để so sánh
            List<OrderHistory> recentHistories;
            // The query used to fetch recent histories depends on whether the ref already has a
            // printed history. Both results are then handled the same way.
            if (SQLiteOrderHistoryBL.getInstance().checkOrderOrBookingIsPrinted(refId)) {
                recentHistories = SQLiteOrderHistoryBL.getInstance().getTwoOrderHistoryByRefIDForPrinted(refId);
            } else {
                recentHistories = SQLiteOrderHistoryBL.getInstance().getTwoOrderHistoryByRefIDForNotPrint(refId);
            }
            OrderHistory previousHistory = null;
            if (recentHistories != null) {
                // With one recent history, the previous snapshot is reloaded with
                // getOrderHistoryByRefID. With two or more, the entry at index 1 is used. A null
                // or empty list leaves no previous snapshot.
                if (recentHistories.size() == 1) {
                    previousHistory = SQLiteOrderHistoryBL.getInstance().getOrderHistoryByRefID(refId);
                } else if (recentHistories.size() >= 2) {
                    previousHistory = recentHistories.get(1);
                }
            }
            // An earlier snapshot exists, so this history is shown, and the description compares
            // that snapshot with the current booking or order master.
            if (previousHistory != null) {
                history.setDisplay(true);
                if (describe) {
                    String description;
                    if (isBooking) {
                        description = describeHistoryVsBooking(previousHistory, dataContent.getBookingMaster());
                    } else {
                        description = describeOrderVsHistory(previousHistory, dataContent.getOrderMaster());
                    }
                    // An empty or null description leaves descriptionText unset rather than
                    // storing an empty string.
                    if (!TextUtils.isEmpty(description)) {
                        history.setDescriptionText(description);
                    }
                }
            } else {
                // With no earlier snapshot the history is hidden. An order created from a booking
                // is still described against the booking's stored snapshot.
                history.setDisplay(false);
                if (describe) {
                    if (hasBooking) {
                        OrderHistory bookingHistory = SQLiteOrderHistoryBL.getInstance()
                                .getOrderHistoryByRefID(dataContent.getOrderMaster().getBookingID());
                        if (bookingHistory != null) {
                            // The stored JSON is parsed back as DataContent. A null parse result
                            // skips the description without failing.
                            DataContent bookingContent = GsonHelper.getDefaultGson()
                                    .fromJson(bookingHistory.getDataContent(), DataContent.class);
                            if (bookingContent != null) {
                                String description = describeBookingVsOrder(bookingContent.getBookingMaster(), dataContent.getOrderMaster());
                                if (!TextUtils.isEmpty(description)) {
                                    history.setDescriptionText(description);
                                }
                            }
                        }
                    } else {
                        // Neither an earlier snapshot nor a source booking exists, so the
                        // description is cleared outright.
                        history.setDescriptionText(null);
                    }
                }
            }
            return history;
        } catch (Exception ex) {
            // Any failure yields null, so callers must handle a missing history.
            CommonUtils.logException(ex);
            return null;
        }
    }

    /**
     * Builds a new history with a fresh UUID and EditMode ADD. It stores the content as compact
     * JSON and stamps one timestamp, the device id and the cached user name. A null dataContent,
     * or a failed conversion, leaves dataContent unset, but the history is still returned.
     */
    public static OrderHistory buildHistory(String refId, DataContent dataContent, OrderHistory.EActionType actionType,
            boolean reprint, int reprintCount, boolean print) {
        OrderHistory history = new OrderHistory();
        history.setOrderHistoryID(CommonUtils.generateUuid());
        history.setRefID(refId);
        history.setEditMode(EditMode.ADD.getValue());
        CompactDataContent compactContent = null;
        try {
            // When both masters are present the order master wins, so the booking converter runs
            // only when getOrderMaster is null.
            if (dataContent != null) {
                if (dataContent.getOrderMaster() != null) {
                    compactContent = OrderConverter.toOrderCompactContent(dataContent.getOrderMaster(), dataContent.getListOrderDetail());
                } else {
                    compactContent = OrderConverter.toBookingCompactContent(dataContent.getBookingMaster(), dataContent.getListBookingDetail());
                }
            }
            if (compactContent != null) {
                history.setDataContent(GsonHelper.getDefaultGson().toJson(compactContent));
            }
        } catch (Exception ex) {
            // A conversion or serialization failure is logged only. The caller still gets a
            // history, without stored content.
            CommonUtils.logException(ex);
        }
        history.setReprint(reprint);
        history.setReprintCount(reprintCount);
        history.setDeviceID(CommonUtils.getDeviceId());
        history.setEActionType(actionType);
        history.setPrint(print);
        // One Date instance is used, so the history, send, created and modified dates are always
        // equal here.
        Date now = DateUtils2.getCurrentDate();
        history.setHistoryDate(now);
        history.setSendDate(now);
        history.setCreatedDate(now);
        history.setModifiedDate(now);
        history.setModifiedBy(CommonUtils.getCachedUserFullName());
        history.setCreatedBy(CommonUtils.getCachedUserFullName());
        // Reads shared static state. When no employee is set, senderName stays unset while
        // createdBy and modifiedBy still come from the cached name.
        EmployeeBase employee = AppController.currentEmployee;
        if (employee != null) {
            history.setSenderName(employee.getFullName());
        }
        return history;
    }

    /**
     * Returns null when targetOrder or any of the three lists named in the guard is null, and an
     * empty list when no detail has a kitchen status. mapBySelectId is keyed by source order ID
     * and read only when a sent detail exists. Histories are added in order: optional gap,
     * children, then parent.
     */
    public static List<OrderHistory> createMergeHistories(
            Order mergeOrderContent,
            Order targetOrder,
            List<Order> listSelectMerge,
            List<OrderDetail> listOrderDetailSelectMerge,
            List<OrderDetail> listSelectMergeWhichSentToKitchen,
            List<OrderDetail> listSelectMergeWhichNotSentToKitchen,
            Map<String, List<OrderDetail>> mapBySelectId
    ) {
        if (targetOrder == null || listSelectMerge == null || listOrderDetailSelectMerge == null || listSelectMergeWhichNotSentToKitchen == null) {
            return null;
        }
        try {
            List<OrderHistory> histories = new ArrayList<>();
            // Takes the full merge path if any sent-to-kitchen detail has status RETURNED, SENT or
            // PROCESSING.
            if (OrderHistoryHelper.hasSentOrProcessingDetail(listSelectMergeWhichSentToKitchen)) {
                // A target with no printed history first gets a hidden CHANGE_ORDER record with
                // print true. It is built from mergeOrderContent with no detail list.
                if (!SQLiteOrderHistoryBL.getInstance().checkOrderOrBookingIsPrinted(targetOrder.getOrderID())) {
                    OrderHistory changeHistory = OrderHistoryHelper.buildHistory(targetOrder.getOrderID(), new DataContent(mergeOrderContent, null), OrderHistory.EActionType.CHANGE_ORDER, false, 0, false);
                    changeHistory.setDisplay(false);
                    changeHistory.setPrint(true);
                    histories.add(changeHistory);
                }
                // One id links the group. Each child stores it as parentID, and the merged parent
                // uses it as its own orderHistoryID, which is how describeOrderChanges finds the
                // children.
                String linkId = CommonUtils.generateUuid();
                // Adds one MERGE_ORDER child per selected source order that has details in the
                // map. For example, if orders A and B are selected but only A has mapped details,
                // one child is added.
                for (Order selectOrder : listSelectMerge) {
                    List<OrderDetail> detailsOfSource = mapBySelectId.get(selectOrder.getOrderID());
                    if (detailsOfSource == null || detailsOfSource.isEmpty()) {
                        continue;
                    }
                    OrderHistory h = OrderHistoryHelper.buildHistory(targetOrder.getOrderID(), new DataContent(selectOrder, detailsOfSource), OrderHistory.EActionType.MERGE_ORDER, false, 0, false);
                    // Children are kept out of print-flag updates, unprinted and hidden. Only the
                    // parent below is displayed.
                    h.setNotUpdateIsPrint(true);
                    h.setPrint(false);
                    h.setDisplay(false);
                    h.setParentID(linkId);
                    histories.add(h);
                }
                // The parent snapshot pairs targetOrder with the not-sent details list. It is the
                // one displayed record of the group and is added last.
                OrderHistory mergedHistory = OrderHistoryHelper.buildHistory(targetOrder.getOrderID(), new DataContent(targetOrder, listSelectMergeWhichNotSentToKitchen), OrderHistory.EActionType.MERGE_ORDER, false, 0, false);
                mergedHistory.setNotUpdateIsPrint(true);
                mergedHistory.setPrint(false);
                mergedHistory.setOrderHistoryID(linkId);
                mergedHistory.setDisplay(true);
                histories.add(mergedHistory);
            } else if (OrderHistoryHelper.hasSentOrProcessingDetail(listSelectMergeWhichNotSentToKitchen)) {
                if (!SQLiteOrderHistoryBL.getInstance().checkOrderOrBookingIsPrinted(targetOrder.getOrderID())) {
                    OrderHistory changeHistory = OrderHistoryHelper.buildHistory(targetOrder.getOrderID(), new DataContent(targetOrder, null), OrderHistory.EActionType.CHANGE_ORDER, false, 0, false);
                    changeHistory.setDisplay(false);
                    changeHistory.setPrint(true);
                    histories.add(changeHistory);
                }
            }
            return histories;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * Returns null if any argument is null or building fails. Otherwise it adds, in order, an
     * optional gap record, a hidden EXCHANGE_ITEM child holding the source order with its
     * remaining details, and a displayed EXCHANGE_ITEM parent holding the target with its details
     * reloaded from the database.
     */
    public static List<OrderHistory> createExchangeHistories(Order sourceOrder, Order targetOrder, List<OrderDetail> remainingSourceDetails) {
        if (sourceOrder == null || targetOrder == null || remainingSourceDetails == null) {
            return null;
        }
        try {
            List<OrderHistory> histories = new ArrayList<>();
            // The printed check runs once, on the target order, before any record is built.
            boolean isPrinted = SQLiteOrderHistoryBL.getInstance().checkOrderOrBookingIsPrinted(targetOrder.getOrderID());
            Calendar nowCalendar = DateUtils2.getGmtCalendar();
            // The gap record is built with print true and shown hidden. Its created and modified
            // dates come from the GMT calendar, replacing the values set by buildHistory.
            if (!isPrinted) {
                OrderHistory gap = OrderHistoryHelper.buildHistory(targetOrder.getOrderID(), new DataContent(targetOrder, null), OrderHistory.EActionType.CHANGE_ORDER, false, 0, true);
                gap.setCreatedDate(nowCalendar.getTime());
                gap.setModifiedDate(nowCalendar.getTime());
                gap.setDisplay(false);
                histories.add(gap);
            }
            // The parent snapshot holds whatever details are stored for the target at the moment
            // this runs.
            List<OrderDetail> latestDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(targetOrder.getOrderID());
            // Same linking scheme as merges: the child's parentID equals the parent's
            // orderHistoryID.
            String linkId = CommonUtils.generateUuid();
            // The child is filed under the target's id even though its content is the source
            // order, so it is found among the target's children.
            OrderHistory exchangeItemHistory = OrderHistoryHelper.buildHistory(targetOrder.getOrderID(), new DataContent(sourceOrder, remainingSourceDetails), OrderHistory.EActionType.EXCHANGE_ITEM, false, 0, false);
            exchangeItemHistory.setDisplay(false);
            exchangeItemHistory.setParentID(linkId);
            exchangeItemHistory.setNotUpdateIsPrint(true);
            // Each record takes its created and modified time from a fresh GMT calendar. The
            // history and send dates keep the value from buildHistory.
            Calendar exchangeCalendar = DateUtils2.getGmtCalendar();
            exchangeItemHistory.setCreatedDate(exchangeCalendar.getTime());
            exchangeItemHistory.setModifiedDate(exchangeCalendar.getTime());
            histories.add(exchangeItemHistory);
            OrderHistory exchangeChangeOrderHistory = OrderHistoryHelper.buildHistory(targetOrder.getOrderID(), new DataContent(targetOrder, latestDetails), OrderHistory.EActionType.EXCHANGE_ITEM, false, 0, false);
            exchangeChangeOrderHistory.setNotUpdateIsPrint(true);
            exchangeChangeOrderHistory.setOrderHistoryID(linkId);
            exchangeChangeOrderHistory.setDisplay(true);
            Calendar exCalendar = DateUtils2.getGmtCalendar();
            exchangeChangeOrderHistory.setCreatedDate(exCalendar.getTime());
            exchangeChangeOrderHistory.setModifiedDate(exCalendar.getTime());
            histories.add(exchangeChangeOrderHistory);
            return histories;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * Stops at the first detail with status RETURNED, SENT or PROCESSING. A null or empty list
     * gives false. Each detail needs a non-null status, because a switch on a null enum throws
     * NullPointerException.
     */
    private static boolean hasSentOrProcessingDetail(List<OrderDetail> details) {
        if (details == null) {
            return false;
        }
        for (OrderDetail detail : details) {
            switch (detail.getEOrderDetailStatus()) {
                case RETURNED:
                case SENT:
                case PROCESSING:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Keeps details with status SENT, PROCESSING or RETURNED, in their input order. Null input
     * gives null, and empty input gives an empty list.
     */
    public static List<OrderDetail> filterSentOrProcessingDetails(List<OrderDetail> details) {
        if (details == null) {
            return null;
        }
        List<OrderDetail> result = new ArrayList<>();
        for (OrderDetail detail : details) {
            switch (detail.getEOrderDetailStatus()) {
                case SENT:
                case PROCESSING:
                case RETURNED:
                    result.add(detail);
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Keeps the first wrapper for each order ID and preserves input order, using a linear scan per
     * item. For example, [A merge, A exchange, B] becomes [A merge, B]. A wrapper with a null
     * order throws, which is logged and turns the result into null.
     */
    private static List<OrderWrapper> distinctByOrderId(List<OrderWrapper> items) {
        if (items == null) {
            return null;
        }
        try {
            List<OrderWrapper> unique = new ArrayList<>();
            for (OrderWrapper item : items) {
                // The first item has nothing to compare against, so it is kept directly.
                if (unique.isEmpty()) {
                    unique.add(item);
                    continue;
                }
                boolean exists = false;
                for (OrderWrapper kept : unique) {
                    if (TextUtils.equals(item.getOrder().getOrderID(), kept.getOrder().getOrderID())) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    unique.add(item);
                }
            }
            return unique;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * Parses each history's JSON. Only snapshots that have an order master become wrappers, and
     * each wrapper carries its history's action type. Booking snapshots and unparseable empty
     * content are skipped. histories must not be null.
     */
    public static List<OrderWrapper> toOrderWrappers(List<OrderHistory> histories) {
        List<OrderWrapper> wrappers = new ArrayList<>();
        for (OrderHistory history : histories) {
            DataContent dataContent = GsonHelper.getDefaultGson().fromJson(history.getDataContent(), DataContent.class);
            if (dataContent != null) {
                Order orderMaster = dataContent.getOrderMaster();
                if (orderMaster != null) {
                    OrderWrapper wrapper = new OrderWrapper(orderMaster, dataContent.getListOrderDetail());
                    wrapper.setEActionType(history.getEActionType());
                    wrappers.add(wrapper);
                }
            }
        }
        return wrappers;
    }

    /**
     * Copies the booking fields that describe it into a ComparisonOrder, converting an empty table
     * name or request to null. This makes "" and null serialize the same way. booking must be
     * non-null.
     */
    public static ComparisonOrder toComparisonOrder(Booking booking, int orderType) {
        ComparisonOrder comparisonOrder = new ComparisonOrder();
        comparisonOrder.setOrderType(orderType);
        comparisonOrder.setCustomerID(booking.getCustomerID());
        comparisonOrder.setCustomerName(booking.getCustomerName());
        comparisonOrder.setCustomerTel(booking.getCustomerTel());
        comparisonOrder.setTableName(booking.getTableName());
        comparisonOrder.setRequestDescription(booking.getRequestKitchenBar());
        comparisonOrder.setNumberOfPeople(booking.getNumberOfPeople());
        comparisonOrder.setEmployeeID(booking.getEmployeeID());
        // Normalizes empty to null so a JSON comparison does not see a change between an empty and
        // a missing table name.
        if (TextUtils.isEmpty(comparisonOrder.getTableName())) {
            comparisonOrder.setTableName(null);
        }
        if (TextUtils.isEmpty(comparisonOrder.getRequestDescription())) {
            comparisonOrder.setRequestDescription(null);
        }
        return comparisonOrder;
    }

    // ==================== LẤY DÒNG MÔ TẢ ====================

    public static PrintDataCache createPrintDataCache(String objectId, String dataContent) {
        // Creates a cache row tied to objectId. The table name is the simple class name of
        // OrderHistory and the content is the caller's string.
        PrintDataCache printDataCache = new PrintDataCache();
        printDataCache.setPrintDataCacheID(CommonUtils.generateUuid());
        printDataCache.setObjectID(objectId);
        printDataCache.setTableName(OrderHistory.class.getSimpleName());
        printDataCache.setObjectType(1);
        printDataCache.setDataContent(dataContent);
        return printDataCache;
    }

    /**
     * Returns "" for a null order, or when the order's booking has no history. A null history for
     * an order without a booking reaches describeOrderVsHistory, which logs the failure and
     * returns null.
     */
    public static String describeHistoryForOrder(OrderHistory history, Order order) {
        if (order == null) {
            return "";
        }
        try {
            // Without an explicit history, the booking's latest history becomes the baseline for
            // an order that came from a booking.
            if (history == null && !TextUtils.isEmpty(order.getBookingID())) {
                history = SQLiteOrderHistoryBL.getInstance().getOrderHistoryByRefID(order.getBookingID());
                if (history == null) {
                    return "";
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return describeOrderVsHistory(history, order);
    }

    /**
     * Returns "" when either argument is null. Otherwise the result may be null if the snapshot
     * cannot be read.
     */
    public static String describeHistoryForBooking(OrderHistory history, Booking booking) {
        if (history == null || booking == null) {
            return "";
        }
        return describeHistoryVsBooking(history, booking);
    }

    /**
     * True only when the database returns a non-empty list. A null list, an empty list or a
     * failure gives false.
     */
    public static boolean hasMergeOrTransferHistory(String orderOrBookingId) {
        try {
            List<OrderHistory> histories = SQLiteOrderHistoryBL.getInstance().getAllOrderMergeTranferHistoryByRefID(orderOrBookingId);
            return histories != null && !histories.isEmpty();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    /**
     * Sets the order's change flag. It returns early, leaving the flag untouched, when the order
     * has no kitchen or bar details. The flag is false when there is no history or the save option
     * is off. Otherwise it compares the current order with the latest snapshot, and a match still
     * counts as changed when a merge or transfer history exists.
     */
    public static void checkOrderChangeInfo(Order order) {
        if (order == null) {
            return;
        }
        try {
            List<OrderDetail> processingDetails = SQLiteOrderBL.getInstance().getOrderDetailIsKitchenBarByOrderID(order.getOrderID());
            if (processingDetails == null || processingDetails.isEmpty()) {
                return;
            }
            OrderHistory latestHistory = SQLiteOrderHistoryBL.getInstance().getOrderHistoryByRefID(order.getOrderID());
            // Both a latest history and the save-data option are needed. If either is missing, the
            // else branch clears the flag.
            if (latestHistory != null && CommonUtils.dbOptionValues.isSaveDataForChangeOrder()) {
                DataContent dataContent = GsonHelper.getDefaultGson().fromJson(latestHistory.getDataContent(), DataContent.class);
                if (dataContent != null) {
                    Order snapshotOrder = dataContent.getOrderMaster();
                    if (snapshotOrder != null) {
                        ComparisonOrder comparisonOrder = new ComparisonOrder();
                        // Both sides are copied into ComparisonOrder and normalized the same way.
                        // The comparison therefore covers only what that type holds, and an empty
                        // table name or request equals a null one.
                        ObjectFieldCopier.copyFields(comparisonOrder, order);
                        if (TextUtils.isEmpty(comparisonOrder.getTableName())) {
                            comparisonOrder.setTableName(null);
                        }
                        if (TextUtils.isEmpty(comparisonOrder.getRequestDescription())) {
                            comparisonOrder.setRequestDescription(null);
                        }
                        ComparisonOrder comparisonSnapshot = new ComparisonOrder();
                        ObjectFieldCopier.copyFields(comparisonSnapshot, snapshotOrder);
                        if (TextUtils.isEmpty(comparisonSnapshot.getTableName())) {
                            comparisonSnapshot.setTableName(null);
                        }
                        if (TextUtils.isEmpty(comparisonSnapshot.getRequestDescription())) {
                            comparisonSnapshot.setRequestDescription(null);
                        }
                        // Both JSON strings come from the same class and the same Gson instance,
                        // so equal field values give equal strings.
                        String dbSnapshot = GsonHelper.getDefaultGson().toJson(comparisonSnapshot);
                        String currentSnapshot = GsonHelper.getDefaultGson().toJson(comparisonOrder);
                        if (!TextUtils.equals(dbSnapshot, currentSnapshot)) {
                            order.setChangeInforOrder(true);
                        } else {
                            // Field data matches, but a recorded merge or transfer still marks the
                            // order as changed.
                            order.setChangeInforOrder(hasMergeOrTransferHistory(order.getOrderID()));
                        }
                    }
                }
            } else {
                order.setChangeInforOrder(false);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // ==================== Mô tả thay đổi ====================

    private static String describeBookingChanges(Booking oldBooking, Booking newBooking) {
        try {
            StringBuilder sb = new StringBuilder();
            appendTimeChanges(oldBooking, newBooking, sb);
            appendPeopleChange(oldBooking, newBooking, sb);
            appendCustomerChange(oldBooking, newBooking, sb);
            appendCustomerTelChange(oldBooking, newBooking, sb);
            appendBookingTableChange(oldBooking, newBooking, sb);
            appendBookingNoteChange(oldBooking, newBooking, sb);
            return sb.toString();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * An order snapshot is compared field by field with the order. A booking snapshot is used only
     * when the order has a bookingID. Any other case, or a null history, gives null.
     */
    private static String describeOrderVsHistory(OrderHistory history, Order order) {
        try {
            DataContent dataContent = GsonHelper.getDefaultGson().fromJson(history.getDataContent(), DataContent.class);
            if (dataContent != null) {
                if (dataContent.getOrderMaster() != null) {
                    return OrderHistoryHelper.describeOrderChanges(dataContent.getOrderMaster(), order);
                }
                if (!TextUtils.isEmpty(order.getBookingID()) && dataContent.getBookingMaster() != null) {
                    return OrderHistoryHelper.describeBookingVsOrder(dataContent.getBookingMaster(), order);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * If the order type changed, only the type and note fragments are written. Otherwise it writes
     * shipping date, note, merges, table and exchanges, in that order.
     */
    private static String describeOrderChanges(Order oldOrder, Order newOrder) {
        try {
            StringBuilder sb = new StringBuilder();
            if (oldOrder.getEOrderType() != newOrder.getEOrderType()) {
                // The type fragment adds no leading separator. It is always first in the builder
                // on this branch.
                appendOrderTypeChange(oldOrder, newOrder, sb);
                appendOrderNoteChange(oldOrder, newOrder, sb);
            } else {
                appendShippingDateChange(oldOrder, newOrder, sb);
                appendOrderNoteChange(oldOrder, newOrder, sb);
                // Children point at their parent's history ID, so they are looked up by the ID of
                // the order's latest history (the merge or exchange parent right after one).
                OrderHistory latestHistory = SQLiteOrderHistoryBL.getInstance().getOrderHistoryByRefID(newOrder.getOrderID());
                // With no latest history there are no children, so the merge and exchange
                // fragments are skipped.
                List<OrderHistory> histories = latestHistory == null ? null
                        : SQLiteOrderHistoryBL.getInstance().getAllChildOrderHistoryByOrderHistoryID(latestHistory.getOrderHistoryID());
                List<OrderWrapper> orderWrappers = null;
                if (histories != null && !histories.isEmpty()) {
                    // Duplicates by order ID collapse to their first wrapper, so an order with
                    // both a merge and an exchange child keeps only the first action type.
                    orderWrappers = distinctByOrderId(toOrderWrappers(histories));
                }
                if (orderWrappers != null && !orderWrappers.isEmpty()) {
                    // The same wrapper list is passed to both merge and exchange helpers. Each
                    // helper filters it by its own action type.
                    appendMergeOrders(newOrder, orderWrappers, sb);
                }
                appendOrderTableChange(oldOrder, newOrder, sb);
                if (orderWrappers != null && !orderWrappers.isEmpty()) {
                    appendExchangeItems(newOrder, orderWrappers, sb);
                }
            }
            return sb.toString();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * False when either booking or either from-time is null. Otherwise it compares the two times
     * by compareTo.
     */
    public static boolean hasFromTimeChanged(Booking oldBooking, Booking newBooking) {
        return oldBooking != null
                && newBooking != null
                && oldBooking.getFromTime() != null
                && newBooking.getFromTime() != null
                && oldBooking.getFromTime().compareTo(newBooking.getFromTime()) != 0;
    }

    // ==================== Các phần mô tả (ghép dòng) ====================

    private static String describeBookingVsOrder(Booking booking, Order order) {
        try {
            StringBuilder sb = new StringBuilder();
            appendBookingNoteVsOrder(booking, order, sb);
            appendBookingVsOrderTable(booking, order, sb);
            return sb.toString();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * A null parse result throws, which is logged and gives null. A snapshot without a booking
     * master makes most fragment helpers fail on their own, giving "".
     */
    private static String describeHistoryVsBooking(OrderHistory orderHistory, Booking newBooking) {
        try {
            DataContent dataContent = GsonHelper
                    .getDefaultGson()
                    .fromJson(orderHistory.getDataContent(), DataContent.class);
            return describeBookingChanges(dataContent.getBookingMaster(), newBooking);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * Uses the application instance as the context for string resources.
     */
    public static void appendTimeChanges(Booking oldBooking, Booking newBooking, StringBuilder sb) {
        OrderHistoryHelper.appendFromTimeIfChanged(oldBooking, newBooking, sb, MyApplication.getInstance());
    }

    /**
     * Appends the time fragment only when hasFromTimeChanged is true, so both times are non-null
     * before formatting.
     */
    public static void appendFromTimeIfChanged(Booking oldBooking, Booking newBooking, StringBuilder sb, Context ctx) {
        try {
            if (hasFromTimeChanged(oldBooking, newBooking)) {
                appendFromTimeChange(oldBooking, newBooking, sb, ctx);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Performs no check itself, so both from-times must be non-null. Dates use "dd/MM/yyyy" and
     * times use the 12-hour "hh:mm a" pattern, so 14:30 on 5 March appears as 05/03/yyyy 02:30 PM.
     * The new value is bolded.
     */
    public static void appendFromTimeChange(Booking oldBooking, Booking newBooking, StringBuilder sb, Context ctx) {
        OrderHistoryHelper.appendSeparator(sb);
        sb.append(String.format(
                BOLD_FORMAT,
                ctx.getString(R.string.print_order_change_from_time_title)
        ));
        sb.append(" ");
        sb.append(
                String.format(
                        ctx.getString(R.string.print_order_change_from_time_old),
                        DateUtils2.formatDate(oldBooking.getFromTime(), "dd/MM/yyyy"),
                        DateUtils2.formatDate(oldBooking.getFromTime(), "hh:mm a")
                )
        );
        sb.append(" ");
        sb.append(
                String.format(
                        BOLD_FORMAT,
                        String.format(
                                ctx.getString(R.string.print_order_change_from_time_new),
                                DateUtils2.formatDate(newBooking.getFromTime(), "dd/MM/yyyy"),
                                DateUtils2.formatDate(newBooking.getFromTime(), "hh:mm a")
                        )
                )
        );
    }

    /**
     * Compares customers by ID, not by name. A label is "name (tel)" when a phone is set, or just
     * the name otherwise. The old label is plain and the new one bold.
     */
    private static void appendCustomerChange(Booking oldBooking, Booking newBooking, StringBuilder sb) {
        try {
            if (!TextUtils.equals(oldBooking.getCustomerID(), newBooking.getCustomerID())) {
                OrderHistoryHelper.appendSeparator(sb);
                sb.append(String.format(
                        BOLD_FORMAT,
                        MyApplication.getInstance().getString(R.string.print_order_change_customer_title)
                ));
                String oldLabel = !TextUtils.isEmpty(oldBooking.getCustomerTel())
                        ? String.format("%s (%s)", oldBooking.getCustomerName(), oldBooking.getCustomerTel())
                        : oldBooking.getCustomerName();
                sb.append(" ");
                sb.append(MyApplication.getInstance().getString(R.string.print_order_change_customer_old));
                sb.append(oldLabel);
                sb.append(". ");
                String newLabel = !TextUtils.isEmpty(newBooking.getCustomerTel())
                        ? String.format("%s (%s)", newBooking.getCustomerName(), newBooking.getCustomerTel())
                        : newBooking.getCustomerName();
                sb.append(String.format(
                        BOLD_LABEL_FORMAT,
                        MyApplication.getInstance().getString(R.string.print_order_change_customer_new),
                        newLabel
                ));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Runs only when the customer ID is unchanged, so a customer swap is reported once by the
     * customer fragment without an extra phone line.
     */
    private static void appendCustomerTelChange(Booking oldBooking, Booking newBooking, StringBuilder sb) {
        try {
            if (TextUtils.equals(oldBooking.getCustomerID(), newBooking.getCustomerID())
                    && !TextUtils.equals(oldBooking.getCustomerTel(), newBooking.getCustomerTel())) {
                OrderHistoryHelper.appendSeparator(sb);
                sb.append(String.format(
                        BOLD_FORMAT,
                        MyApplication.getInstance().getString(R.string.print_order_change_customer_tel_title)
                ));
                sb.append(" ");
                sb.append(MyApplication.getInstance().getString(R.string.print_order_change_customer_tel_old));
                sb.append(oldBooking.getCustomerTel());
                sb.append(". ");
                sb.append(String.format(
                        BOLD_LABEL_FORMAT,
                        MyApplication.getInstance().getString(R.string.print_order_change_customer_tel_new),
                        newBooking.getCustomerTel()
                ));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The change is shown with a sign. For example, 4 to 6 gives "6 (+2)" and 6 to 4 gives "4
     * (-2)". The difference is never zero inside this branch.
     */
    private static void appendPeopleChange(Booking oldBooking, Booking newBooking, StringBuilder sb) {
        try {
            int oldPeople = oldBooking.getNumberOfPeople();
            int newPeople = newBooking.getNumberOfPeople();
            if (oldPeople != newPeople) {
                OrderHistoryHelper.appendSeparator(sb);
                sb.append(String.format(
                        BOLD_FORMAT,
                        MyApplication.getInstance().getString(R.string.print_order_change_quantity_customer_title)
                ));
                sb.append(" ");
                sb.append(MyApplication.getInstance().getString(R.string.print_order_change_quantity_customer_old));
                sb.append(oldPeople);
                sb.append(". ");
                int diff = newPeople - oldPeople;
                sb.append(String.format(
                        BOLD_LABEL_FORMAT,
                        MyApplication.getInstance().getString(R.string.print_order_change_quantity_customer_new),
                        String.format(
                                Locale.getDefault(),
                                "%d (%s%d)",
                                newPeople,
                                diff > 0 ? "+" : "-",
                                Math.abs(diff)
                        )
                ));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * A null table is treated as "", so null versus "" is not reported, and both print as empty.
     */
    private static void appendBookingTableChange(Booking oldBooking, Booking newBooking, StringBuilder sb) {
        try {
            String oldTable = oldBooking.getTableName();
            String newTable = newBooking.getTableName();
            if (oldTable == null) {
                oldTable = "";
            }
            if (newTable == null) {
                newTable = "";
            }
            if (!TextUtils.equals(oldTable, newTable)) {
                OrderHistoryHelper.appendSeparator(sb);
                sb.append(String.format(
                        BOLD_FORMAT,
                        MyApplication.getInstance().getString(R.string.print_order_change_table_title)
                ));
                sb.append(" ");
                sb.append(MyApplication.getInstance().getString(R.string.print_order_change_table_old));
                sb.append(oldBooking.getTableName() == null ? "" : oldBooking.getTableName());
                sb.append(". ");
                sb.append(String.format(
                        BOLD_LABEL_FORMAT,
                        MyApplication.getInstance().getString(R.string.print_order_change_table_new),
                        newBooking.getTableName() == null ? "" : newBooking.getTableName()
                ));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Same null-to-empty rule as the booking table fragment, applied to two order snapshots.
     */
    private static void appendOrderTableChange(Order oldOrder, Order newOrder, StringBuilder sb) {
        try {
            String oldTable = oldOrder.getTableName();
            String newTable = newOrder.getTableName();
            if (oldTable == null) {
                oldTable = "";
            }
            if (newTable == null) {
                newTable = "";
            }
            if (!TextUtils.equals(oldTable, newTable)) {
                OrderHistoryHelper.appendSeparator(sb);
                sb.append(String.format(
                        BOLD_FORMAT,
                        MyApplication.getInstance().getString(R.string.print_order_change_table_title)
                ));
                sb.append(" ");
                sb.append(MyApplication.getInstance().getString(R.string.print_order_change_table_old));
                sb.append(oldOrder.getTableName() == null ? "" : oldOrder.getTableName());
                sb.append(". ");
                sb.append(String.format(
                        BOLD_LABEL_FORMAT,
                        MyApplication.getInstance().getString(R.string.print_order_change_table_new),
                        newOrder.getTableName() == null ? "" : newOrder.getTableName()
                ));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Compares the booking's table with the order's table, with null treated as "".
     */
    private static void appendBookingVsOrderTable(Booking oldBooking, Order newOrder, StringBuilder sb) {
        try {
            String oldTable = oldBooking.getTableName();
            String newTable = newOrder.getTableName();
            if (oldTable == null) {
                oldTable = "";
            }
            if (newTable == null) {
                newTable = "";
            }
            if (!TextUtils.equals(oldTable, newTable)) {
                OrderHistoryHelper.appendSeparator(sb);
                sb.append(String.format(
                        BOLD_FORMAT,
                        MyApplication.getInstance().getString(R.string.print_order_change_table_title)
                ));
                sb.append(" ");
                sb.append(MyApplication.getInstance().getString(R.string.print_order_change_table_old));
                sb.append(oldBooking.getTableName() == null ? "" : oldBooking.getTableName());
                sb.append(". ");
                sb.append(String.format(
                        BOLD_LABEL_FORMAT,
                        MyApplication.getInstance().getString(R.string.print_order_change_table_new),
                        newOrder.getTableName() == null ? "" : newOrder.getTableName()
                ));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Notes are not normalized, so TextUtils.equals reports null versus "" as a change, and both
     * then print as empty text.
     */
    private static void appendBookingNoteChange(Booking oldBooking, Booking newBooking, StringBuilder sb) {
        try {
            String oldNote = oldBooking.getRequestKitchenBar();
            String newNote = newBooking.getRequestKitchenBar();
            if (!TextUtils.equals(oldNote, newNote)) {
                OrderHistoryHelper.appendSeparator(sb);
                sb.append(String.format(
                        BOLD_FORMAT,
                        MyApplication.getInstance().getString(R.string.print_order_change_note_title)
                ));
                sb.append(" ");
                sb.append(MyApplication.getInstance().getString(R.string.print_order_change_note_old));
                sb.append(oldNote == null ? "" : oldNote);
                sb.append(". ");
                sb.append(String.format(
                        BOLD_LABEL_FORMAT,
                        MyApplication.getInstance().getString(R.string.print_order_change_note_new),
                        newNote == null ? "" : newNote
                ));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The booking's kitchen-bar request is the "old" note and the order's request description is
     * the "new" one. Null versus "" counts as a change.
     */
    private static void appendBookingNoteVsOrder(Booking oldBooking, Order newOrder, StringBuilder sb) {
        try {
            String oldNote = oldBooking.getRequestKitchenBar();
            String newNote = newOrder.getRequestDescription();
            if (!TextUtils.equals(oldNote, newNote)) {
                OrderHistoryHelper.appendSeparator(sb);
                sb.append(String.format(
                        BOLD_FORMAT,
                        MyApplication.getInstance().getString(R.string.print_order_change_note_title)
                ));
                sb.append(" ");
                sb.append(MyApplication.getInstance().getString(R.string.print_order_change_note_old));
                sb.append(oldNote == null ? "" : oldNote);
                sb.append(". ");
                sb.append(String.format(
                        BOLD_LABEL_FORMAT,
                        MyApplication.getInstance().getString(R.string.print_order_change_note_new),
                        newNote == null ? "" : newNote
                ));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Compares request descriptions of two order snapshots. Null versus "" counts as a change and
     * prints empty.
     */
    private static void appendOrderNoteChange(Order oldOrder, Order newOrder, StringBuilder sb) {
        try {
            String oldNote = oldOrder.getRequestDescription();
            String newNote = newOrder.getRequestDescription();
            if (!TextUtils.equals(oldNote, newNote)) {
                OrderHistoryHelper.appendSeparator(sb);
                sb.append(String.format(
                        BOLD_FORMAT,
                        MyApplication.getInstance().getString(R.string.print_order_change_note_title)
                ));
                sb.append(" ");
                sb.append(MyApplication.getInstance().getString(R.string.print_order_change_note_old));
                sb.append(oldNote == null ? "" : oldNote);
                sb.append(". ");
                sb.append(String.format(
                        BOLD_LABEL_FORMAT,
                        MyApplication.getInstance().getString(R.string.print_order_change_note_new),
                        newNote == null ? "" : newNote
                ));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * No separator is added before the title, since it is the first fragment on its branch. A type
     * other than the three listed keeps an empty label, and a null type makes the switch throw,
     * which is logged.
     */
    private static void appendOrderTypeChange(Order oldOrder, Order newOrder, StringBuilder sb) {
        try {
            if (oldOrder.getEOrderType() != newOrder.getEOrderType()) {
                sb.append(String.format(
                        BOLD_FORMAT,
                        MyApplication.getInstance().getString(R.string.print_order_change_order_type_title)
                ));
                String oldType = "";
                switch (oldOrder.getEOrderType()) {
                    case AT_RESTAURANT:
                        oldType = MyApplication.getInstance().getString(R.string.print_order_change_order_type_at_restaurant);
                        break;
                    case BRING_HOME:
                        oldType = MyApplication.getInstance().getString(R.string.print_order_change_order_type_take_away);
                        break;
                    case DELIVERY:
                        oldType = MyApplication.getInstance().getString(R.string.print_order_change_order_type_delivery);
                        break;
                }
                sb.append(" ");
                sb.append(MyApplication.getInstance().getString(R.string.print_order_change_order_type_old));
                sb.append(oldType);
                sb.append(". ");
                String newType = "";
                switch (newOrder.getEOrderType()) {
                    case AT_RESTAURANT:
                        newType = MyApplication.getInstance().getString(R.string.print_order_change_order_type_at_restaurant);
                        break;
                    case BRING_HOME:
                        newType = MyApplication.getInstance().getString(R.string.print_order_change_order_type_take_away);
                        break;
                    case DELIVERY:
                        newType = MyApplication.getInstance().getString(R.string.print_order_change_order_type_delivery);
                        break;
                }
                sb.append(
                        String.format(
                                BOLD_LABEL_FORMAT,
                                MyApplication.getInstance().getString(R.string.print_order_change_order_type_new),
                                newType
                        )
                );
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Reported only when both orders are DELIVERY and their due dates differ. A null due date on
     * either side throws inside compareTo, which is logged, so only this fragment is dropped.
     */
    private static void appendShippingDateChange(Order oldOrder, Order newOrder, StringBuilder sb) {
        try {
            if (oldOrder.getEOrderType() == newOrder.getEOrderType() &&
                    newOrder.getEOrderType() == OrderType.DELIVERY &&
                    (oldOrder.getShippingDueDate().compareTo(newOrder.getShippingDueDate()) != 0)) {
                OrderHistoryHelper.appendSeparator(sb);
                sb.append(String.format(
                        BOLD_FORMAT,
                        MyApplication.getInstance().getString(R.string.print_order_change_shipping_date_title)
                ));
                sb.append(" ");
                sb.append(
                        String.format(
                                MyApplication.getInstance().getString(R.string.print_order_change_shipping_date_from),
                                DateUtils2.formatDate(oldOrder.getShippingDueDate(), "dd/MM/yyyy"),
                                DateUtils2.formatDate(oldOrder.getShippingDueDate(), "hh:mm a")
                        )
                );
                sb.append(" ");
                sb.append(String.format(
                        BOLD_FORMAT,
                        String.format(
                                MyApplication.getInstance().getString(R.string.print_order_change_shipping_date_to),
                                DateUtils2.formatDate(newOrder.getShippingDueDate(), "dd/MM/yyyy"),
                                DateUtils2.formatDate(newOrder.getShippingDueDate(), "hh:mm a")
                        )
                ));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Keeps only MERGE_ORDER wrappers and lists each as "orderNo (table)" joined by ", ", then a
     * bold label for the target. For example, merging 12 (T1) and 13 into 20 (T5) gives "12 (T1),
     * 13. " followed by the bold new label "20 (T5)".
     */
    private static void appendMergeOrders(Order newOrder, List<OrderWrapper> mergeItems, StringBuilder sb) {
        try {
            List<OrderWrapper> merged = OrderChangeDetector.filterByAction(mergeItems, OrderHistory.EActionType.MERGE_ORDER);
            if (merged == null || merged.isEmpty()) {
                return;
            }
            OrderHistoryHelper.appendSeparator(sb);
            sb.append(String.format(
                    BOLD_FORMAT,
                    MyApplication.getInstance().getString(R.string.print_order_merge_order_title)
            ));
            sb.append(" ");
            sb.append(MyApplication.getInstance().getString(R.string.print_order_merge_order_old));
            for (int i = 0; i < merged.size(); i++) {
                Order mergedOrder = merged.get(i).getOrder();
                sb.append(mergedOrder.getOrderNo());
                if (!TextUtils.isEmpty(mergedOrder.getTableName())) {
                    sb.append(String.format(" (%s)", mergedOrder.getTableName()));
                }
                if (i != merged.size() - 1) {
                    sb.append(", ");
                }
            }
            sb.append(". ");
            String targetLabel = TextUtils.isEmpty(newOrder.getTableName())
                    ? newOrder.getOrderNo()
                    : String.format("%s (%s)", newOrder.getOrderNo(), newOrder.getTableName());
            // This literal is the same pattern as BOLD_LABEL_FORMAT.
            sb.append(
                    String.format(
                            "<b>%s %s</b>",
                            MyApplication.getInstance().getString(R.string.print_order_merge_order_new),
                            targetLabel
                    )
            );
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Same layout as the merge fragment, but it keeps EXCHANGE_ITEM wrappers and uses the exchange
     * "from" and "to" labels.
     */
    private static void appendExchangeItems(Order newOrder, List<OrderWrapper> exchangeItems, StringBuilder sb) {
        try {
            List<OrderWrapper> exchanged = OrderChangeDetector.filterByAction(exchangeItems, OrderHistory.EActionType.EXCHANGE_ITEM);
            if (exchanged == null || exchanged.isEmpty()) {
                return;
            }
            OrderHistoryHelper.appendSeparator(sb);
            sb.append(String.format(
                    BOLD_FORMAT,
                    MyApplication.getInstance().getString(R.string.print_order_exchange_item_title)
            ));
            sb.append(" ");
            sb.append(MyApplication.getInstance().getString(R.string.print_order_exchange_item_from_order));
            for (int i = 0; i < exchanged.size(); i++) {
                Order exchangedOrder = exchanged.get(i).getOrder();
                sb.append(exchangedOrder.getOrderNo());
                if (!TextUtils.isEmpty(exchangedOrder.getTableName())) {
                    sb.append(String.format(" (%s)", exchangedOrder.getTableName()));
                }
                if (i != exchanged.size() - 1) {
                    sb.append(", ");
                }
            }
            sb.append(". ");
            String targetLabel = TextUtils.isEmpty(newOrder.getTableName())
                    ? newOrder.getOrderNo()
                    : String.format("%s (%s)", newOrder.getOrderNo(), newOrder.getTableName());
            sb.append(
                    String.format(
                            "<b>%s %s</b>",
                            MyApplication.getInstance().getString(R.string.print_order_exchange_item_to_order),
                            targetLabel
                    )
            );
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Adds ", " only when the builder already has text, so the first fragment never starts with a
     * separator.
     */
    private static void appendSeparator(StringBuilder sb) {
        if (!TextUtils.isEmpty(sb.toString())) {
            sb.append(SEPARATOR);
        }
    }
}
