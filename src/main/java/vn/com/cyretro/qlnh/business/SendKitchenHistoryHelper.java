/*
 * Builds kitchen-send history records and per-kitchen change packets for orders and bookings, and
 * stores return entries for cancelled order lines. The two public builders,
 * createBookingSendPropertyChanges and buildOrderSendHistoryPropertyChanged, first split the
 * details by status into plain send and cancel records. When a prior snapshot is given, they
 * compare it with the current order or booking through the create...Change helpers, which
 * collectOrderChanges and collectBookingChanges gather. Kitchen IDs come from each detail's own
 * print kitchen fields or, when both are empty, from an inventory-item lookup that writes
 * listKitchenID or inventoryItemKitchenID back onto the detail; filterOrderDetailsForKitchen later
 * reads those fields, so the lookup has to run first. Each record gets a Gson-serialized snapshot
 * of the order and its lines, and all records from one builder call share a fresh send group ID.
 */
package vn.com.cyretro.qlnh.business;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.PowerGsonHelper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSaveOrderSend;
import vn.com.cyretro.qlnh.database.store.SQLiteSendKitchenHistoryBL;
import vn.com.cyretro.qlnh.enums.BookingDetailStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.KitchenSendType;
import vn.com.cyretro.qlnh.enums.LastChangeActionType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderSendType;
import vn.com.cyretro.qlnh.object.SaveOrderSendHistory;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.ChangedContentProperty;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.DataContentCache;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.InventoryItemByKitchen;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.MergerOrTransferValue;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.OrderChanged;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.OrderPropertyChanged;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.TransferOrMergerItem;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.LastChangeDetailInfo;
import vn.com.cyretro.qlnh.object.LastChangeOrderInfo;
import vn.com.cyretro.qlnh.object.ObjectSendKitchenDataContent;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderChangedHistory;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.SendKitchenHistory;
import vn.com.cyretro.qlnh.object.SendKitchenHistoryPropertyChanged;
import vn.com.cyretro.qlnh.object.service.SimpleOrder;

/**
 * Has no fields and every member is static, so its only inputs are the arguments, the shared
 * singletons (PermissionManager, the SQLite stores, CommonUtils option values) and the clock. Call
 * order only matters where one method reads fields that another writes onto the same detail
 * objects.
 */
public class SendKitchenHistoryHelper {
    /**
     * <p>
     * Tạo mới lịch sử
     *
     * @return SendKitchenHistory
     */
    public static SendKitchenHistory createSendKitchenHistory(String sendGroupId, String descriptionText, KitchenSendType sendType) {
        // Fills a new record in ADD edit mode with its own fresh UUID, grouped under the caller's
        // sendGroupId. Sender and creator both take the cached user full name, and the branch
        // comes from the cached branch ID. Resend, reprint and cancel fields start as null or 0,
        // and callers such as the order builder overwrite senderName or cancelName afterwards. The
        // send date and the created date come from two separate new Date() calls, so they can
        // differ by a few milliseconds.
        SendKitchenHistory sendKitchenHistory = new SendKitchenHistory();
        sendKitchenHistory.setSendGroupID(sendGroupId);
        sendKitchenHistory.setSendKitchenHistoryID(CommonUtils.generateUuid());
        sendKitchenHistory.setDescriptionText(descriptionText);
        sendKitchenHistory.setSenderName(CommonUtils.getCachedUserFullName());
        sendKitchenHistory.setResenderName(null);
        sendKitchenHistory.setReprintCount(0);
        sendKitchenHistory.setResendDate(null);
        sendKitchenHistory.setSendDate(new Date());
        sendKitchenHistory.setCreatedBy(CommonUtils.getCachedUserFullName());
        sendKitchenHistory.setCreatedDate(new Date());
        // Stores the enum's numeric value; a null sendType throws here.
        sendKitchenHistory.setSendKitchenType(sendType.getValue());
        sendKitchenHistory.setCancelName(null);
        sendKitchenHistory.setBranchID(CommonUtils.getCachedBranchId());
        sendKitchenHistory.setEditMode(EditMode.ADD.getValue());

        return sendKitchenHistory;
    }

    /**
     * Tạo Lịch sử gửi bếp cho đặt bàn với ghi chú truyền vào
     * */
    private static SendKitchenHistory createBookingSendHistory(
            String sendGroupID,
            Booking booking,
            List<BookingDetail> listSentBookingDetail,
            OrderChangedHistory orderChangedHistory,
            KitchenSendType sendKitchenType,
            List<OrderPropertyChanged> listPropertyChanged) {
        // Builds the content snapshot from exactly the given details, attaches listPropertyChanged
        // as passed (null for plain sends), picks a description, then creates the record and
        // serializes the snapshot into it. booking must be non-null, because its ID is read first.
        String bookingID = booking.getBookingID();
        ObjectSendKitchenDataContent dataContent = buildBookingContent(bookingID, booking, listSentBookingDetail);
        dataContent.setOrderPropertyChangedList(listPropertyChanged);

        String description;

        // ORDER_PROCESS and CANCEL_ITEM both describe the record by item names, and the name
        // helper is called with CANCEL_ITEM in either case; for bookings that helper's output
        // depends only on the details. Every other type, such as CHANGE_ORDER, takes its text from
        // OrderChangeFormatter using the snapshot and the current booking.
        if (sendKitchenType == KitchenSendType.CANCEL_ITEM || sendKitchenType == KitchenSendType.ORDER_PROCESS) {
            description = getBookingItemNames(KitchenSendType.CANCEL_ITEM, listSentBookingDetail);
        } else {
            description = OrderChangeFormatter.describeBookingChanges(sendKitchenType, orderChangedHistory, booking);
        }

        SendKitchenHistory sendKitchenHistory = createSendKitchenHistory(sendGroupID, description, sendKitchenType);

        // A new PowerGsonHelper Gson is built for each record, and this serializer, not
        // GsonHelper's default one, produces the stored dataContent text.
        Gson gson = new PowerGsonHelper.Builder().build().create();
        // The record's send date is copied onto the master object before toJson, so the stored
        // JSON and the record carry the same instant. If this ran after serialization, the JSON
        // would keep whatever date the master held before.
        dataContent.getObjMaster().setSendDate(sendKitchenHistory.getSendDate());
        sendKitchenHistory.setDataContent(gson.toJson(dataContent));

        return sendKitchenHistory;
    }

    /**
     * Order counterpart of createBookingSendHistory. The snapshot holds exactly
     * listSentOrderDetail, which callers vary by send type: only SENT lines, only CANCELED lines,
     * all given lines, or all live lines for change records. listPropertyChanged is attached
     * unchanged.
     */
    private static SendKitchenHistory createOrderSendHistory(
            String sendGroupID,
            Order order,
            List<OrderDetail> listSentOrderDetail,
            OrderChangedHistory orderChangedHistory,
            KitchenSendType sendKitchenType,
            List<OrderPropertyChanged> listPropertyChanged) {
        String orderID = order.getOrderID();
        ObjectSendKitchenDataContent dataContent = buildOrderContent(orderID, order, listSentOrderDetail);
        dataContent.setOrderPropertyChangedList(listPropertyChanged);

        String description;

        // These four types are described by the names of the lines in the record, and the actual
        // type is passed through to the name helper. Any other type is described by
        // OrderChangeFormatter from the snapshot and the current order.
        if (sendKitchenType == KitchenSendType.CANCEL_ITEM
                || sendKitchenType == KitchenSendType.ORDER_PROCESS
                || sendKitchenType == KitchenSendType.CANCEL_ORDER
                || sendKitchenType == KitchenSendType.RETURN_ITEM) {
            description = getOrderItemNames(sendKitchenType, listSentOrderDetail);
        } else {
            description = OrderChangeFormatter.describeOrderChangesByAction(sendKitchenType, orderChangedHistory, order);
        }

        SendKitchenHistory sendKitchenHistory = createSendKitchenHistory(sendGroupID, description, sendKitchenType);

        Gson gson = new PowerGsonHelper.Builder().build().create();
        // Same ordering need as in the booking variant: stamp the master's send date before
        // toJson.
        dataContent.getObjMaster().setSendDate(sendKitchenHistory.getSendDate());
        sendKitchenHistory.setDataContent(gson.toJson(dataContent));

        return sendKitchenHistory;
    }

    /**
     * Hàm lưu lịch sử savebook
     *
     * @param orderID ID của đơn hàng
     * @throws UnsupportedEncodingException lỗi
     */
    public static void saveOrderSendHistories(String orderID) throws UnsupportedEncodingException {
        // Reloads the order and its lines from SQLite, then builds with no prior snapshot and
        // isUpdateOrder true. Only the plain records come out: ORDER_PROCESS for SENT lines and
        // CANCEL_ITEM for CANCELED lines, or one CANCEL_ORDER record when the order itself is
        // cancelled. No per-kitchen caches are made. If the ID finds no order, reading its status
        // throws inside the builder, which logs and returns null, and nothing is saved.
        Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderID);
        List<OrderDetail> listOrderDetail = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderID);

        SendKitchenHistoryPropertyChanged propertyChanged = buildOrderPropertyChanges(order, listOrderDetail, null, true);
        // Saving is skipped for a null result or an empty list. For example, an order that is not
        // cancelled and whose lines are all NOT_SEND or SERVED yields no records.
        if (propertyChanged != null && propertyChanged.getSendKitchenHistoryList() != null && !propertyChanged.getSendKitchenHistoryList().isEmpty()) {
            SQLiteSendKitchenHistoryBL.getInstance().saveSendKitchenHistoryList(propertyChanged.getSendKitchenHistoryList());
        }
    }

    /**
     * Trả về danh sách món đã gúi bếp
     */
    public static List<BookingDetail> getSentBookingDetails(List<BookingDetail> listBookingDetail) {
        // Returns a new list holding only the SENT details, in input order. A null input gives an
        // empty list, while an exception, such as one from a null element, is logged and gives
        // null, which the booking builder checks for.
        try {
            List<BookingDetail> listOfSentBookingDetails = new ArrayList<>();
            if (listBookingDetail != null) {
                for (BookingDetail bookingDetail : listBookingDetail) {
                    if (bookingDetail.geteBookingDetailStatus() == BookingDetailStatus.SENT) {
                        listOfSentBookingDetails.add(bookingDetail);
                    }
                }
            }

            return listOfSentBookingDetails;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return null;
        }
    }

    /**
     * Lấy chuỗi chứa tên các món trong thông báo lịch sử gửi bếp, mỗi món cách nhau ","
     * Trường hợp món được kết hôtj từ mặt hàng áp dụng bảng quy đồi, mặt hàng kết hợp nhiều sản phẩm
     * thì lưu danh sách hàng ăn có parentID == null
     *
     * @param listBookingDetail danh sách chi tiết đặt bàn
     * @return chuỗi các món đã gửi bếp, mỗi món cách nhau ","
     */
    public static String getBookingItemNames(KitchenSendType kitchenSendType, List<BookingDetail> listBookingDetail) {
        // A detail is named when its parentID is blank and either its type is DISH_BY_MATERIAL,
        // COMBO or OTHER_DIFFERENT, or its InventoryItemAdditionID is blank; a line with a parent
        // is never named. Example: a root 'Pho', its topping child with parentID set, and a root
        // 'Tea' give 'Pho, Tea'. A null or empty list gives an empty string.
        StringBuilder currentNamesOfItem = new StringBuilder();
        if (listBookingDetail != null && !listBookingDetail.isEmpty()) {
            for (BookingDetail bookingDetail : listBookingDetail) {

                // All three flags require a blank parentID, so together they reduce to: blank
                // parent and (a root-kind type or a blank addition ID).
                boolean trNguyenLieuCb = (bookingDetail.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()
                        || bookingDetail.getInventoryItemType() == InventoryItemType.COMBO.getValue())
                        && CommonUtils.isNullOrBlank(bookingDetail.getParentID());
                boolean trNotParentAndAddtion = CommonUtils.isNullOrBlank(bookingDetail.getParentID())
                        && CommonUtils.isNullOrBlank(bookingDetail.getInventoryItemAdditionID());
                boolean trRoot = bookingDetail.getInventoryItemType() == InventoryItemType.OTHER_DIFFERENT.getValue()
                        && CommonUtils.isNullOrBlank(bookingDetail.getParentID());

                if (trNguyenLieuCb || trNotParentAndAddtion || trRoot) {
                    // The separator is added only when the builder already holds text, so after an
                    // empty name the next name follows with no comma. A null name is appended as
                    // the text 'null' by StringBuilder.
                    if (!currentNamesOfItem.toString().isEmpty()) {
                        currentNamesOfItem.append(", ");
                    }

                    currentNamesOfItem.append(bookingDetail.getItemName());
                }
            }
        }

        return currentNamesOfItem.toString();
    }

    /**
     * Lấy chuỗi chứa tên các món trong thông báo lịch sử gửi bếp, mỗi món cách nhau ","
     * Trường hợp món được kết hôtj từ mặt hàng áp dụng bảng quy đồi, mặt hàng kết hợp nhiều sản phẩm
     * thì lưu danh sách hàng ăn có parentID == null
     *
     * @param listOrderDeatil danh sách chi tiết đơn
     * @return chuỗi các món đã gửi bếp, mỗi món cách nhau ","
     */
    public static String getOrderItemNames(KitchenSendType kitchenSendType, List<OrderDetail> listOrderDeatil) {
        // Same root-line rule as getBookingItemNames, with one addition: for
        // REMIND_KITCHEN_EACH_INVENTORY_ITEM every line is named, children included. Example:
        // 'Combo A' (a root COMBO) with children 'Burger' and 'Fries' gives 'Combo A' for other
        // types, and 'Combo A, Burger, Fries' in each-item mode.
        StringBuilder currentNamesOfItem = new StringBuilder();
        if (listOrderDeatil != null && !listOrderDeatil.isEmpty()) {
            for (OrderDetail orderDetail : listOrderDeatil) {

                boolean trNguyenLieuCb = (orderDetail.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()
                        || orderDetail.getInventoryItemType() == InventoryItemType.COMBO.getValue())
                        && CommonUtils.isNullOrBlank(orderDetail.getParentID());
                boolean trNotParentAndAddtion = CommonUtils.isNullOrBlank(orderDetail.getParentID())
                        && CommonUtils.isNullOrBlank(orderDetail.getInventoryItemAdditionID());
                boolean trRoot = orderDetail.getInventoryItemType() == InventoryItemType.OTHER_DIFFERENT.getValue()
                        && CommonUtils.isNullOrBlank(orderDetail.getParentID());

                if (trNguyenLieuCb
                        || trNotParentAndAddtion
                        || trRoot
                        || kitchenSendType == KitchenSendType.REMIND_KITCHEN_EACH_INVENTORY_ITEM) {
                    if (!currentNamesOfItem.toString().isEmpty()) {
                        currentNamesOfItem.append(", ");
                    }

                    currentNamesOfItem.append(orderDetail.getItemName());
                }
            }
        }

        return currentNamesOfItem.toString();
    }

    /**
     * Collects, for one kitchen, the lines that arrived by merge or item move and are not yet
     * printed, grouped by the order they came from. Pass one parses each line's lastChangeInfo and
     * uses only the first entry. When that entry's action matches and isPrint is false, the line
     * and all its direct children go into a bucket keyed by oldOrderID, and each new oldOrderID
     * appends one ChangedContentProperty to the caller's listOldChangedContentProperty. Pass two
     * groups each bucket, filters it to kitchenBarId, and emits one TransferOrMergerItem per
     * source order that still has lines.
     */
    private static List<TransferOrMergerItem> buildTransferOrMergeItems(LastChangeActionType lastChangeActionType, List<ChangedContentProperty> listOldChangedContentProperty, List<OrderDetail> listOrderDetailInOrder, String kitchenBarId) {
        List<TransferOrMergerItem> listTransferOrMergePropertyChanged = new ArrayList<>();
        HashMap<String, MergerOrTransferValue> mapOldOrderInfo = new HashMap<>();

        for (OrderDetail orderDetail : listOrderDetailInOrder) {
            if (!CommonUtils.isNullOrBlank(orderDetail.getLastChangeInfo())) {
                Gson gson = GsonHelper.getDefaultGson();
                Type type = new TypeToken<List<LastChangeDetailInfo>>() {
                }.getType();

                // Malformed JSON makes Gson throw, and this method does not catch it, so the
                // exception propagates to its caller.
                List<LastChangeDetailInfo> listLastChangeDetailInfo = gson.fromJson(orderDetail.getLastChangeInfo(), type);
                // Chỉ lấy item đầu tiên trong lastChangeInfo list
                if (listLastChangeDetailInfo != null && !listLastChangeDetailInfo.isEmpty()) {
                    LastChangeDetailInfo lastChangeDetailInfo = listLastChangeDetailInfo.get(0);
                    // Loại bỏ những món đã in hoặc không thuộc hành động chuyển bàn
                    if (lastChangeActionType.getValue() == lastChangeDetailInfo.getActionType()
                            && !lastChangeDetailInfo.isPrint()) {

                        // Nếu món cha là có thì gom vào và nhét vào value của Map
                        List<OrderDetail> listOrderDetailTransfer = new ArrayList<>();

                        String oldOrderID = lastChangeDetailInfo.getOldOrderID();
                        String oldOrderNo = lastChangeDetailInfo.getOldOrderNo();
                        int oldOrderType = lastChangeDetailInfo.getOldOrderType();
                        String oldTableName = lastChangeDetailInfo.getOldTableName();

                        // The parsed first entry is written onto the line itself, so this pass
                        // modifies the caller's detail objects.
                        orderDetail.setLastChangeDetailInfo(lastChangeDetailInfo);
                        listOrderDetailTransfer.add(orderDetail);

                        List<OrderDetail> listChild = new ArrayList<>();
                        // Children are found by scanning the whole input for a parentID equal to
                        // this line's ID. They are added whether or not their own lastChangeInfo
                        // matches the action.
                        for (OrderDetail orderDetailChild : listOrderDetailInOrder) {
                            if (TextUtils.equals(orderDetailChild.getParentID(), orderDetail.getOrderDetailID())) {
                                listChild.add(orderDetailChild);
                            }
                        }

                        if (!listChild.isEmpty()) {
                            listOrderDetailTransfer.addAll(listChild);
                        }

                        // Nếu món con đã từng được thêm thì nhét vào cho nhóm đã tồn tại rồi
                        if (mapOldOrderInfo.containsKey(oldOrderID)) {
                            MergerOrTransferValue mergerOrTransferValue = mapOldOrderInfo.get(oldOrderID);
                            if (mergerOrTransferValue.getOrderDetailList() != null) {
                                mergerOrTransferValue.getOrderDetailList().addAll(listOrderDetailTransfer);
                            }
                        } else {
                            // Set vào cho TransferItem
                            MergerOrTransferValue mergerOrTransferValue = new MergerOrTransferValue(oldOrderID, oldOrderNo, oldTableName, oldOrderType, listOrderDetailTransfer);
                            listOldChangedContentProperty.add(new ChangedContentProperty(oldOrderNo, oldTableName, oldOrderType));
                            mapOldOrderInfo.put(oldOrderID, mergerOrTransferValue);
                        }
                    }
                }
            }
        }

        // HashMap iteration order is unspecified, so the returned items need not follow input
        // order or the order of listOldChangedContentProperty, which is built in input order.
        if (!mapOldOrderInfo.isEmpty()) {
            for (Map.Entry<String, MergerOrTransferValue> mapEntry : mapOldOrderInfo.entrySet()) {
                MergerOrTransferValue mergerOrTransferValue = mapEntry.getValue();

                String orderID = mergerOrTransferValue.getOrderID();
                String orderNo = mergerOrTransferValue.getOrderNo();
                int orderType = mergerOrTransferValue.getOrderType();
                String tableName = mergerOrTransferValue.getTableName();
                List<OrderDetail> listOrderDetail = mergerOrTransferValue.getOrderDetailList();

                if (!listOrderDetail.isEmpty()) {
                    // DetailHelper.groupOrderDetailsFlagged turns the flat bucket into
                    // parent-with-children wrappers, which is the shape
                    // filterOrderDetailsForKitchen takes. A null result from the filter, returned
                    // after it logs an exception, drops the bucket.
                    List<OrderDetailWrapper> listMergeOrderDetail = DetailHelper.groupOrderDetailsFlagged(listOrderDetail, true, true);
                    List<OrderDetail> listOrderDetailSent = filterOrderDetailsForKitchen(listMergeOrderDetail, kitchenBarId);
                    if (listOrderDetailSent != null && !listOrderDetailSent.isEmpty()) {
                        // Items are merged by the source order's ID: lines whose order ID already
                        // has an item are appended to that item's list; otherwise a new item is
                        // added.
                        if (listTransferOrMergePropertyChanged.isEmpty()) {
                            OrderChanged orderChanged = new OrderChanged(orderID, orderNo, tableName, orderType);
                            listTransferOrMergePropertyChanged.add(new TransferOrMergerItem(orderChanged, listOrderDetailSent));
                        } else {
                            boolean hasExist = false;
                            for (TransferOrMergerItem mergeItem : listTransferOrMergePropertyChanged) {
                                // Nếu ID đơn giống nhau thì bỏ vào, kh thì kh bỏ
                                if (TextUtils.equals(mergeItem.getOrderChanged().getOrderID(), orderID)) {
                                    hasExist = true;
                                    List<OrderDetail> listOrderDetailInGroup = mergeItem.getListOrderDetails();
                                    if (listOrderDetailInGroup == null) listOrderDetailInGroup = new ArrayList<>();
                                    listOrderDetailInGroup.addAll(listOrderDetailSent);
                                    mergeItem.setListOrderDetails(listOrderDetailInGroup);
                                    break;
                                }
                            }

                            if (!hasExist) {
                                OrderChanged orderChanged = new OrderChanged(orderID, orderNo, tableName, orderType);
                                listTransferOrMergePropertyChanged.add(new TransferOrMergerItem(orderChanged, listOrderDetailSent));
                            }
                        }
                    }
                }
            }
        }

        return listTransferOrMergePropertyChanged;
    }

    /**
     * Tạo danh sách các ID bếp của danh sách món
     * */
    private static HashSet<String> getKitchenIdsForOrder(List<OrderDetail> orderDetailList) {
        // Thin wrapper over collectOrderKitchenIds. It returns null when that method returns null
        // (null input or a logged exception) or when it throws itself. The order builder treats
        // null as no kitchens and skips the per-kitchen caches.
        try {
            HashSet<String> kitchenIds = collectOrderKitchenIds(orderDetailList);
            if (kitchenIds != null) {
                return kitchenIds;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Tạo danh sách các ID bếp của danh sách món khi chuyển bàn / ghép bàn
     * */
    private static HashSet<String> collectMergeOrTransferKitchenIds(OrderChangedHistory orderChangedHistory,
                                                                    Order order,
                                                                    List<OrderDetail> listAllOrderDetail)
            throws UnsupportedEncodingException {
        // Returns the kitchens that should hear about merged or moved lines. As a side effect, it
        // fills listKitchenID (multi-serve) or inventoryItemKitchenID on each line that has
        // neither print kitchen ID. It returns an empty set, never null, when the history or list
        // is null, the history is neither a merge nor an item transfer, or no line qualifies.
        HashSet<String> oldKitchenIds = new HashSet<>();

        if(orderChangedHistory != null && listAllOrderDetail != null
                && (orderChangedHistory.isMergeOrder() || orderChangedHistory.isTranferItem())) {

            /* Tạo danh sách ID mặt hàng để lấy danh sách bếp */
            StringBuilder listItemIDForGetKitchen = new StringBuilder();

            for(OrderDetail orderDetail : listAllOrderDetail) {
                // NOT_SEND, SERVED and CANCELED lines are skipped. Any other line is a candidate
                // when the first entry of its lastChangeInfo is a MERGE_ORDER or
                // MOVE_INVENTORY_ITEM action; the isPrint flag is not checked here.
                switch (orderDetail.getEOrderDetailStatus()) {
                    case NOT_SEND:
                    case SERVED:
                    case CANCELED:
                        break;
                    default:
                        if (!CommonUtils.isNullOrBlank(orderDetail.getLastChangeInfo())) {
                            Gson gson = GsonHelper.getDefaultGson();
                            Type type = new TypeToken<List<LastChangeDetailInfo>>() {
                            }.getType();

                            List<LastChangeDetailInfo> listLastChangeDetailInfo = gson.fromJson(orderDetail.getLastChangeInfo(), type);
                            // Chỉ lấy item đầu tiên trong lastChangeInfo list
                            if (listLastChangeDetailInfo != null && !listLastChangeDetailInfo.isEmpty()) {
                                LastChangeDetailInfo lastChangeDetailInfo = listLastChangeDetailInfo.get(0);
                                if (lastChangeDetailInfo.getActionType() == LastChangeActionType.MERGE_ORDER.getValue()
                                        || lastChangeDetailInfo.getActionType() == LastChangeActionType.MOVE_INVENTORY_ITEM.getValue()) {

                                    // Item IDs are joined with ';' and no trailing separator, for
                                    // example 'A;B'. Two lines with the same item ID list it
                                    // twice.
                                    if (!listItemIDForGetKitchen.toString().isEmpty()) {
                                        listItemIDForGetKitchen.append(";");
                                    }

                                    listItemIDForGetKitchen.append(orderDetail.getItemID());
                                }
                            }
                        }
                        break;
                }
            }

            if(!CommonUtils.isNullOrBlank(listItemIDForGetKitchen.toString())) {
                /* Lấy danh sách bếp */
                 List<InventoryItemByKitchen> inventoryItemBarKitchens = SQLiteInventoryItemBL.getInstance()
                        .getKitchenAndAreaListByInventoryItemIDForPrintOrderChange(listItemIDForGetKitchen.toString());
                if(inventoryItemBarKitchens != null && !inventoryItemBarKitchens.isEmpty()) {
                    // Multi-serve lets a line map to several kitchens, filtered by service area.
                    // Without it, only the first matching kitchen row is used and areas are
                    // ignored.
                    boolean multiServeDish = PermissionManager.getInstance().isMultiServeDishAllowed();

                    for (OrderDetail orderDetail : listAllOrderDetail) {

                        // Bổ sung Bar/bếp
                        if (TextUtils.isEmpty(orderDetail.getPrintKitchenBarID())
                                && TextUtils.isEmpty(orderDetail.getOtherPrintKitchenBarID())) {

                            if (multiServeDish) {

                                StringBuilder listBarkKitchenID = new StringBuilder();
                                int index = 0;

                                for (InventoryItemByKitchen item : inventoryItemBarKitchens) {
                                    // A kitchen already present is skipped by a substring test on
                                    // the text built so far. A blank item area is replaced by the
                                    // constant area ID written in the code. The kitchen joins the
                                    // result when the line's area equals that value or the value
                                    // is the constant. Example: rows (K1, area X) and (K2, blank
                                    // area) for a line in area Y add only K2 to the set, while
                                    // listKitchenID still records both.
                                    if (TextUtils.equals(orderDetail.getItemID(), item.getInventoryItemID())
                                            && !listBarkKitchenID.toString().contains(item.getKitchenID())) {

                                        String itemAreaServiceID;
                                        if (CommonUtils.isNullOrBlank(item.getAreaServiceID())) {
                                            itemAreaServiceID = "00000000-0000-0000-0000-000000000000";
                                        } else {
                                            itemAreaServiceID = item.getAreaServiceID();
                                        }

                                        if (TextUtils.equals(orderDetail.getAreaServiceID(), itemAreaServiceID)
                                                || TextUtils.equals(itemAreaServiceID, "00000000-0000-0000-0000-000000000000")) {
                                            oldKitchenIds.add(item.getKitchenID());
                                        }

                                        listBarkKitchenID.append(item.getKitchenID());
                                        // The comma depends on the row's index in the whole lookup
                                        // result, not its index among matches. With three rows
                                        // where rows 0 and 2 match, the text is 'K1,K2'; a match
                                        // in the last row gets no comma after it.
                                        if (index < inventoryItemBarKitchens.size() - 1) {
                                            listBarkKitchenID.append(",");
                                        }
                                    }
                                    index++;
                                }
                                orderDetail.setListKitchenID(listBarkKitchenID.toString());
                            } else {
                                // Without multi-serve, the first row for the item wins and the
                                // loop stops, so later kitchens for that item are ignored.
                                for (InventoryItemByKitchen item : inventoryItemBarKitchens) {
                                    if (TextUtils.equals(orderDetail.getItemID(), item.getInventoryItemID())) {
                                        orderDetail.setInventoryItemKitchenID(item.getKitchenID());
                                        oldKitchenIds.add(orderDetail.getInventoryItemKitchenID());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return oldKitchenIds;
    }

    /**
     * <p>
     * Hàm lấy danh sách các chi tiết cho món
     *
     * @return List<OrderDetail>
     */
    private static List<OrderDetail> filterOrderDetailsForKitchen(List<OrderDetailWrapper> listOrderDetailWrapper, String printKitchenBarID) {
        // Returns the flat list of lines for printKitchenBarID, with each parent followed by the
        // children sent with it. For COMBO and DISH_BY_MATERIAL parents, each child is checked by
        // status and kitchen, the parent's own status and kitchen are not, and the parent is
        // emitted only if at least one child passes. Any other parent is checked itself and, if it
        // passes, all its children follow without checks. Null or empty input gives an empty list;
        // an exception is logged and gives null.
        try {

            List<OrderDetail> listOrderDetailSent = new ArrayList<>();

            if (listOrderDetailWrapper != null && !listOrderDetailWrapper.isEmpty()) {
                List<OrderDetail> listChild;
                OrderDetail orderDetailChild;
                List<OrderDetail> listChildSent;

                // With multi-serve, a line's listKitchenID must contain the kitchen ID as a
                // substring. Without it, the kitchen must equal printKitchenBarID or
                // otherPrintKitchenBarID or, when both are empty, inventoryItemKitchenID. The
                // kitchen collectors in this class write listKitchenID and inventoryItemKitchenID,
                // so they need to have run on these same line objects first.
                boolean multiServeDish = PermissionManager.getInstance().isMultiServeDishAllowed();

                for (OrderDetailWrapper item : listOrderDetailWrapper) {
                    OrderDetail parent = item.getOrderDetail();
                    listChild = item.getListChild();

                    if (parent.getEInventoryItemType() == InventoryItemType.COMBO
                            || parent.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                        if (listChild != null && !listChild.isEmpty()) {
                            listChildSent = new ArrayList<>();
                            for (OrderDetail aListChild : listChild) {
                                orderDetailChild = aListChild;
                                // A combo or dish-by-material child that is NOT_SEND, SERVED or
                                // CANCELED is never included, even when its kitchen matches.
                                switch (orderDetailChild.getEOrderDetailStatus()) {
                                    case NOT_SEND:
                                    case SERVED:
                                    case CANCELED:
                                        break;
                                    default:
                                        if (multiServeDish) {
                                            if (!CommonUtils.isNullOrBlank(orderDetailChild.getListKitchenID())
                                                    && orderDetailChild.getListKitchenID().contains(printKitchenBarID)) {

                                                listChildSent.add(orderDetailChild);
                                            }

                                        } else if (TextUtils.equals(orderDetailChild.getPrintKitchenBarID(), printKitchenBarID)
                                                || TextUtils.equals(orderDetailChild.getOtherPrintKitchenBarID(), printKitchenBarID)
                                                || (TextUtils.isEmpty(orderDetailChild.getPrintKitchenBarID())
                                                && TextUtils.isEmpty(orderDetailChild.getOtherPrintKitchenBarID())
                                                && TextUtils.equals(orderDetailChild.getInventoryItemKitchenID(), printKitchenBarID))) {

                                            listChildSent.add(orderDetailChild);
                                        }
                                        break;
                                }
                            }

                            // Example: a combo with SENT children Burger (kitchen K1) and Coke
                            // (kitchen K2), filtered for K1, yields [combo, Burger]. Filtered for
                            // K3 it yields nothing, so the combo is left out.
                            if (!listChildSent.isEmpty()) {
                                listOrderDetailSent.add(parent);
                                listOrderDetailSent.addAll(listChildSent);
                            }
                        }
                    } else {
                        switch (parent.getEOrderDetailStatus()) {
                            case NOT_SEND:
                            case SERVED:
                            case CANCELED:
                                break;
                            default:
                                if (multiServeDish) {
                                    if (!CommonUtils.isNullOrBlank(parent.getListKitchenID())
                                            && parent.getListKitchenID().contains(printKitchenBarID)) {
                                        listOrderDetailSent.add(parent);

                                        if (listChild != null && !listChild.isEmpty()) {
                                            listOrderDetailSent.addAll(listChild);
                                        }
                                    }

                                } else if (TextUtils.equals(parent.getPrintKitchenBarID(), printKitchenBarID)
                                        || TextUtils.equals(parent.getOtherPrintKitchenBarID(), printKitchenBarID)
                                        || (TextUtils.isEmpty(parent.getPrintKitchenBarID())
                                        && TextUtils.isEmpty(parent.getOtherPrintKitchenBarID())
                                        && TextUtils.equals(parent.getInventoryItemKitchenID(), printKitchenBarID))) {
                                    listOrderDetailSent.add(parent);

                                    if (listChild != null && !listChild.isEmpty()) {
                                        listOrderDetailSent.addAll(listChild);
                                    }
                                }
                                break;
                        }
                    }
                }
            }

            return listOrderDetailSent;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return null;
        }
    }

    /**
     * Trả về danh sách món đã hủy
     */
    public static List<OrderDetail> getCanceledOrderDetails(List<OrderDetail> listOrderDetail) {
        // Same contract as the SENT filter, but for CANCELED lines: a new list in input order,
        // empty for null input, and null after a logged exception.
        try {
            List<OrderDetail> listCanceledOrderDetails = new ArrayList<>();

            if (listOrderDetail != null) {
                for (OrderDetail orderDetail : listOrderDetail) {
                    if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                        listCanceledOrderDetails.add(orderDetail);
                    }
                }
            }

            return listCanceledOrderDetails;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return null;
        }
    }

    /**
     * Trả về danh sách món đã gửi bếp
     */
    public static List<OrderDetail> getSentOrderDetails(List<OrderDetail> listOrderDetail) {
        // Keeps only SENT lines, so NOT_SEND, SERVED, CANCELED and any other status are left out.
        // The order builder uses this list for its ORDER_PROCESS record.
        try {
            List<OrderDetail> listOfSentOrderDetails = new ArrayList<>();

            if (listOrderDetail != null) {
                for (OrderDetail orderDetail : listOrderDetail) {
                    if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SENT) {
                        listOfSentOrderDetails.add(orderDetail);
                    }
                }
            }

            return listOfSentOrderDetails;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return null;
        }
    }

    /**
     * Maps BRING_HOME, DELIVERY and AT_RESTAURANT to their string resources through the
     * application context. Any other type gives an empty string, and a null type throws, because a
     * switch on a null enum throws NullPointerException.
     */
    public static String getOrderTypeName(OrderType orderType) {
        switch (orderType) {
            case BRING_HOME:
                return MyApplication.getAppContext().getString(R.string.print_order_change_order_type_take_away);
            case DELIVERY:
                return MyApplication.getAppContext().getString(R.string.print_order_change_order_type_delivery);
            case AT_RESTAURANT:
                return MyApplication.getAppContext().getString(R.string.print_order_change_order_type_at_restaurant);
            default:
                return "";
        }
    }

    /**
     * Produces at most one cache, for kitchenBarId, and an empty list when there are no changes. A
     * list holding only an EXCHANGE_ITEM change is replaced by an exchange change rebuilt from
     * listOrderDetail for this kitchen, so only the moved lines that kitchen prints are kept. With
     * two or more changes, the list is passed through unchanged, even if one of them is an
     * exchange.
     */
    public static List<DataContentCache> buildDataContentCaches(Order order, List<OrderDetail> listOrderDetail, List<OrderPropertyChanged> listPropertyChanged, String kitchenBarId) {
        List<DataContentCache> listCacheAll = new ArrayList<>();

        if (listPropertyChanged != null && !listPropertyChanged.isEmpty()) {

            if (listPropertyChanged.size() == 1) {
                OrderPropertyChanged orderPropertyChanged = listPropertyChanged.get(0);

                if (orderPropertyChanged.getEPropertyChanged() == OrderPropertyChanged.EPropertyChanged.EXCHANGE_ITEM) {
                    orderPropertyChanged = createExchangeItemChange(kitchenBarId, listOrderDetail);
                    List<OrderPropertyChanged> listPropertyExchageItem = new ArrayList<>();
                    listPropertyExchageItem.add(orderPropertyChanged);

                    listCacheAll.add(new DataContentCache(kitchenBarId, listPropertyExchageItem, order));
                } else {
                    listCacheAll.add(new DataContentCache(kitchenBarId, listPropertyChanged, order));
                }

            } else {
                listCacheAll.add(new DataContentCache(kitchenBarId, listPropertyChanged, order));
            }
        }

        return listCacheAll;
    }

    /**
     * Tính toán danh sách tất cả các bếp của các mặt hàng trong danh sách id món
     * @param listBookingDetails danh sách các đặt món
     * @return một mảng chứa tất cả ID của bếp trong danh sách đặt món
     * */
    private static HashSet<String> collectBookingKitchenIds(List<BookingDetail> listBookingDetails) {
        // Booking counterpart of collectOrderKitchenIds with the same two phases. The explicit
        // print kitchens of live details go straight into the set. Details with neither are looked
        // up by item ID, and listKitchenID or inventoryItemKitchenID is written back onto them.
        // Returns null for a null list or after a logged exception; otherwise it returns a set
        // that may be empty.
        if (listBookingDetails != null) {
            try {
                HashSet<String> kitchenIds = new HashSet<>();
                StringBuilder items = new StringBuilder();
                boolean hasInKitchen, hasOtherKitchen;

                for (BookingDetail bookingDetail : listBookingDetails) {
                    switch (bookingDetail.geteBookingDetailStatus()) {
                        case NOT_SEND:
                        case SERVED:
                        case CANCELED:
                            break;
                        default:
                            hasInKitchen = hasOtherKitchen = false;

                            if (!TextUtils.isEmpty(bookingDetail.getPrintKitchenBarID())) {
                                kitchenIds.add(bookingDetail.getPrintKitchenBarID());
                                hasInKitchen = true;
                            }

                            if (!TextUtils.isEmpty(bookingDetail.getOtherPrintKitchenBarID())) {
                                kitchenIds.add(bookingDetail.getOtherPrintKitchenBarID());
                                hasOtherKitchen = true;
                            }

                            if (!hasInKitchen && !hasOtherKitchen) {
                                // Item IDs are joined with a trailing '_', for example 'A_B_'. The
                                // first loop skips finished statuses, but the resolving loop below
                                // does not, so a finished detail with neither print kitchen is
                                // still resolved when its item is in the lookup.
                                items.append(bookingDetail.getItemID());
                                items.append("_");
                            }
                            break;
                    }
                }

                if (!TextUtils.isEmpty(items.toString())) {
                    List<InventoryItemByKitchen> inventoryItemKitchens;
                    boolean multiServeDish = PermissionManager.getInstance().isMultiServeDishAllowed();

                    // With multi-serve, the lookup also returns service areas, which the area test
                    // below reads. Otherwise only item and kitchen IDs are read from the rows.
                    if (multiServeDish) {
                        inventoryItemKitchens = SQLiteInventoryItemBL.getInstance().getKitchenAndAreaListByInventoryItemIDForPrintOrderChange(items.toString());
                    } else {
                        inventoryItemKitchens = SQLiteInventoryItemBL.getInstance().getListKitchenByItemID(items.toString());
                    }

                    if (inventoryItemKitchens != null) {
                        for (BookingDetail bookingDetail : listBookingDetails) {
                            if (TextUtils.isEmpty(bookingDetail.getPrintKitchenBarID()) && TextUtils.isEmpty(bookingDetail.getOtherPrintKitchenBarID())) {

                                if (multiServeDish) {
                                    StringBuilder builderBarkKitchenID = new StringBuilder();
                                    int index = 0;
                                    for (InventoryItemByKitchen item : inventoryItemKitchens) {

                                        // The kitchen is appended to listKitchenID before the area
                                        // test, so listKitchenID holds every kitchen for the item
                                        // while the set receives only area matches.
                                        if (TextUtils.equals(bookingDetail.getItemID(), item.getInventoryItemID())
                                                && !builderBarkKitchenID.toString().contains(item.getKitchenID())) {
                                            builderBarkKitchenID.append(item.getKitchenID());

                                            String itemAreaServiceID;
                                            if (CommonUtils.isNullOrBlank(item.getAreaServiceID())) {
                                                itemAreaServiceID = "00000000-0000-0000-0000-000000000000";
                                            } else {
                                                itemAreaServiceID = item.getAreaServiceID();
                                            }

                                            if (TextUtils.equals(bookingDetail.getAreaServiceID(), itemAreaServiceID)
                                                    || TextUtils.equals(itemAreaServiceID, "00000000-0000-0000-0000-000000000000")) {
                                                kitchenIds.add(item.getKitchenID());
                                            }

                                            if (index < inventoryItemKitchens.size() - 1) {
                                                builderBarkKitchenID.append(",");
                                            }
                                        }
                                        index++;
                                    }
                                    bookingDetail.setListKitchenID(builderBarkKitchenID.toString());
                                } else {
                                    for (InventoryItemByKitchen inventoryItemKitchen : inventoryItemKitchens) {
                                        if (TextUtils.equals(bookingDetail.getItemID(), inventoryItemKitchen.getInventoryItemID())) {

                                            // Nếu có 1 cái OKK thì sẽ bỏ
                                            bookingDetail.setInventoryItemKitchenID(inventoryItemKitchen.getKitchenID());
                                            kitchenIds.add(bookingDetail.getInventoryItemKitchenID());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                return kitchenIds;
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

        }

        return null;
    }

    /**
     * Tính toán danh sách tất cả các bếp của các mặt hàng trong danh sách id món
     * @param listAllOrderDetails danh sách các chi tiết cần tính toán
     * @return một mảng chứa tất cả ID của bếp trong danh sách chi tiết đơn
     * */
    private static HashSet<String> collectOrderKitchenIds(List<OrderDetail> listAllOrderDetails) {
        // Works in two phases. First, each line whose status is not NOT_SEND, SERVED or CANCELED
        // adds its printKitchenBarID and otherPrintKitchenBarID to the set, and a line with
        // neither adds its item ID to a lookup key. Second, the kitchen rows found are matched
        // back to every line with neither ID. Example without multi-serve: L1 (print kitchen K1)
        // and L2 (item A, no kitchens), with A served by K2 then K3, give {K1, K2}, and L2's
        // inventoryItemKitchenID becomes K2.
        if (listAllOrderDetails != null) {
            try {
                HashSet<String> kitchenIds = new HashSet<>();
                StringBuilder items = new StringBuilder();
                boolean hasInKitchen, hasOtherKitchen;
                for (OrderDetail orderDetail : listAllOrderDetails) {
                    // The status is mapped here from the raw numeric field. If that mapping yields
                    // null, the switch throws, and the method logs and returns null.
                    OrderDetailStatus eOrderDetailStatus = OrderDetailStatus.getOrderDetailStatus(orderDetail.getOrderDetailStatus());

                    switch (eOrderDetailStatus) {
                        case NOT_SEND:
                        case SERVED:
                        case CANCELED:
                            break;
                        default:
                            hasInKitchen = hasOtherKitchen = false;

                            if (!TextUtils.isEmpty(orderDetail.getPrintKitchenBarID())) {
                                kitchenIds.add(orderDetail.getPrintKitchenBarID());
                                hasInKitchen = true;
                            }

                            if (!TextUtils.isEmpty(orderDetail.getOtherPrintKitchenBarID())) {
                                kitchenIds.add(orderDetail.getOtherPrintKitchenBarID());
                                hasOtherKitchen = true;
                            }

                            if (!hasInKitchen && !hasOtherKitchen) {
                                items.append(orderDetail.getItemID());
                                items.append("_");
                            }
                            break;
                    }
                }

                // Read once, so the query choice and the resolving loop agree within this call.
                boolean multiServeDish = PermissionManager.getInstance().isMultiServeDishAllowed();

                if (!TextUtils.isEmpty(items.toString())) {
                    List<InventoryItemByKitchen> inventoryItemKitchens;

                    if(multiServeDish){
                        inventoryItemKitchens = SQLiteInventoryItemBL.getInstance().getKitchenAndAreaListByInventoryItemIDForPrintOrderChange(items.toString());
                    } else {
                        inventoryItemKitchens = SQLiteInventoryItemBL.getInstance().getListKitchenByItemID(items.toString());
                    }

                    if (inventoryItemKitchens != null) {
                        for (OrderDetail orderDetail : listAllOrderDetails) {

                            if (TextUtils.isEmpty(orderDetail.getPrintKitchenBarID()) && TextUtils.isEmpty(orderDetail.getOtherPrintKitchenBarID())) {

                                if (multiServeDish) {
                                    StringBuilder builderBarkKitchenID = new StringBuilder();
                                    int index = 0;
                                    for (InventoryItemByKitchen item : inventoryItemKitchens) {

                                        if (TextUtils.equals(orderDetail.getItemID(), item.getInventoryItemID())
                                                && !builderBarkKitchenID.toString().contains(item.getKitchenID())) {
                                            builderBarkKitchenID.append(item.getKitchenID());
                                            //Nếu khu phục vụ giống hoặc bằng tất cả mới vào
                                            String itemAreaServiceID;
                                            if (CommonUtils.isNullOrBlank(item.getAreaServiceID())) {
                                                itemAreaServiceID = "00000000-0000-0000-0000-000000000000";
                                            } else {
                                                itemAreaServiceID = item.getAreaServiceID();
                                            }

                                            // The kitchen joins the set only when its area, or the
                                            // constant area ID used for a blank area, fits the
                                            // line; otherwise it is only recorded in
                                            // listKitchenID.
                                            if (TextUtils.equals(orderDetail.getAreaServiceID(), itemAreaServiceID)
                                                    || TextUtils.equals(itemAreaServiceID, "00000000-0000-0000-0000-000000000000")) {
                                                kitchenIds.add(item.getKitchenID());
                                            }

                                            if (index < inventoryItemKitchens.size() - 1) {
                                                builderBarkKitchenID.append(",");
                                            }
                                        }
                                        index++;
                                    }
                                    orderDetail.setListKitchenID(builderBarkKitchenID.toString());
                                } else {

                                    for (InventoryItemByKitchen inventoryItemKitchen : inventoryItemKitchens) {
                                        if (TextUtils.equals(orderDetail.getItemID(), inventoryItemKitchen.getInventoryItemID())) {

                                            // Nếu có 1 cái OKK thì sẽ bỏ
                                            orderDetail.setInventoryItemKitchenID(inventoryItemKitchen.getKitchenID());
                                            // Only the first kitchen row for the item is applied;
                                            // the break stops at it.
                                            kitchenIds.add(orderDetail.getInventoryItemKitchenID());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                return kitchenIds;
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

        }
        return null;
    }

    /**
     * Tạo tất các phản hồi của đặt bàn và tính toán các ID bếp
     * @param booking đặt bàn
     * @param bookingDetails các chi tiết đặt bàn
     * @param resBooking phản hồi đặt bàn
     * @param isUpdateBooking chỉ đơn thuần là cập nhật đặt bàn
     * @return tất cả các lịch sử gửi bếp và tất cả lịch sử gửi bếp cho từng bếp trong danh sách ID bếp.
     * */
    public static SendKitchenHistoryPropertyChanged createBookingSendPropertyChanges(
            Booking booking,
            List<BookingDetail> bookingDetails,
            OrderChangedHistory resBooking,
            boolean isUpdateBooking
    ) {
        // The result has two parts: history records to store, and per-kitchen caches that carry
        // property changes. One ORDER_PROCESS record covers the SENT details. When resBooking is
        // given and this is not a plain update, the stored booking is compared with resBooking; if
        // anything changed, a CHANGE_ORDER record and one cache per kitchen are added. Returns
        // null after any logged exception.
        try {
            List<SendKitchenHistory> listSendKitchenHistory;
            List<DataContentCache> listDataContentCache;

            String sendGroupId = CommonUtils.generateUuid();
            List<BookingDetail> listSentBookingDetail = getSentBookingDetails(bookingDetails);
            // Tên nhân viên gửi đầu tiên
            String senderName = null;
            if (listSentBookingDetail != null && !listSentBookingDetail.isEmpty()) {
                // Both records show the sender of the first SENT detail. If nothing was sent,
                // senderName stays null, and setSenderName(null) on the change record overwrites
                // the cached user name set at creation.
                senderName = listSentBookingDetail.get(0).getSenderName();
            }

            listSendKitchenHistory = new ArrayList<>();
            if (listSentBookingDetail != null && !listSentBookingDetail.isEmpty()) {

                // Only the sent booking details are passed, so getBookingItemNames lists the
                // sent root items.
                SendKitchenHistory sentOrderHistory = createBookingSendHistory(
                        sendGroupId,
                        booking,
                        listSentBookingDetail,
                        resBooking,
                        KitchenSendType.ORDER_PROCESS,
                        null);

                sentOrderHistory.setSenderName(senderName);
                listSendKitchenHistory.add(sentOrderHistory);
            }

            listDataContentCache = new ArrayList<>();
            if (resBooking != null && !isUpdateBooking) {
                // Reloads every detail of the booking from SQLite instead of using bookingDetails,
                // then drops NOT_SEND, SERVED and CANCELED ones in place. A null list from the
                // store throws there, and the whole call returns null.
                List<BookingDetail> listAllBookingDetail = SQLiteBookingBL.getInstance().getListBookingDetailByBookingID(booking.getBookingID());
                removeFirstFinishedBookingDetail(listAllBookingDetail);
                HashSet<String> kitchenIds = collectBookingKitchenIds(listAllBookingDetail);

                List<OrderPropertyChanged> listPropertyChanged = new ArrayList<>();
                // OrderChangeFormatter.isBookingHistoryChanged is the gate. When it reports no
                // change, no CHANGE_ORDER record and no caches are made, although kitchen IDs were
                // already computed.
                if (OrderChangeFormatter.isBookingHistoryChanged(resBooking, booking)) {
                    listPropertyChanged = collectBookingChanges(resBooking, booking, listAllBookingDetail);
                    if (listPropertyChanged != null && !listPropertyChanged.isEmpty()) {
                        // Tạo lịch sử gửi bếp
                        SendKitchenHistory changeOrderHistory = createBookingSendHistory(
                                sendGroupId,
                                booking,
                                bookingDetails,
                                resBooking,
                                KitchenSendType.CHANGE_ORDER,
                                listPropertyChanged);
                        changeOrderHistory.setSenderName(senderName);
                        listSendKitchenHistory.add(changeOrderHistory);

                        /* Tạo gói tin gửi bếp */
                        if(kitchenIds != null){
                            for(String kitchenId : kitchenIds){
                                // Booking --> Order
                                Order order = OrderConverter.toOrderFromBooking(booking);
                                order.setEOrderType(OrderType.BOOKING);
                                // Tạo data content cache
                                listDataContentCache.add(
                                        new DataContentCache(
                                                kitchenId,
                                                listPropertyChanged,
                                                order
                                        ));
                            }
                        }
                    }
                }
            }

            return new SendKitchenHistoryPropertyChanged(listSendKitchenHistory,listDataContentCache);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;

    }

    /**
     * <p>
     * Hàm tạo các phản hồi cho lịch sử gửi bếp cho đơn
     *
     * @return một danh sách propertyChanged
     */
    public static SendKitchenHistoryPropertyChanged buildOrderSendHistoryPropertyChanged(
            Order order,
            List<OrderDetail> listOrderDetailInOrder,
            OrderChangedHistory resOrder,
            boolean isUpdateReturnOrder, boolean isUpdateOrder) {
        try {
            List<SendKitchenHistory> listSendKitchenHistory;
            List<DataContentCache> listDataContentCache;
            List<OrderDetail> listSentOrderDetail;

            // Every record from this call carries the same sendGroupId. A cancelled order yields
            // one CANCEL_ORDER record over all given lines. Otherwise plain records are made:
            // ORDER_PROCESS for SENT lines and CANCEL_ITEM for CANCELED ones, or a single
            // RETURN_ITEM over all lines when isUpdateReturnOrder is set. Change records and
            // caches follow when a snapshot is given, isUpdateOrder is false and the
            // saveDataForChangeOrder option is on. Returns null after any logged exception.
            String sendGroupId = CommonUtils.generateUuid();
            listSentOrderDetail = getSentOrderDetails(listOrderDetailInOrder);
            List<OrderDetail> listCanceledOrderDetail = getCanceledOrderDetails(listOrderDetailInOrder);

            listSendKitchenHistory = new ArrayList<>();
            listDataContentCache = new ArrayList<>();
            // Tên nhân viên gửi đầu tiên
            String senderName = listOrderDetailInOrder != null && !listOrderDetailInOrder.isEmpty() ? listOrderDetailInOrder.get(0).getSenderName() : AppController.currentEmployee.getFullName();

            // Tên nhân viên hủy đầu tiên
            String cancelName = listOrderDetailInOrder != null && !listOrderDetailInOrder.isEmpty() ? listOrderDetailInOrder.get(0).getCancelName() : AppController.currentEmployee.getFullName();

            if (order.getOrderStatus() != OrderStatus.CANCELED.getValue()) {
                if (!isUpdateReturnOrder) {
                    if (listSentOrderDetail != null && !listSentOrderDetail.isEmpty()) {
                        SendKitchenHistory sentOrderHistory = createOrderSendHistory(
                                sendGroupId,
                                order,
                                listSentOrderDetail,
                                resOrder,
                                KitchenSendType.ORDER_PROCESS,
                                null);

                        // The ORDER_PROCESS record shows the first line's sender instead of the
                        // cached user name.
                        sentOrderHistory.setSenderName(senderName);
                        listSendKitchenHistory.add(sentOrderHistory);
                    }

                    if (listCanceledOrderDetail != null && !listCanceledOrderDetail.isEmpty()) {
                        SendKitchenHistory canceledItemHistory = createOrderSendHistory(
                                sendGroupId,
                                order,
                                listCanceledOrderDetail,
                                resOrder,
                                KitchenSendType.CANCEL_ITEM,
                                null);
                        // Only cancelName is overwritten, so senderName on this record keeps the
                        // cached user name from createSendKitchenHistory.
                        canceledItemHistory.setCancelName(cancelName);
                        listSendKitchenHistory.add(canceledItemHistory);
                    }
                } else {
                    // For a return update, all given lines go into one RETURN_ITEM record
                    // regardless of status, and no ORDER_PROCESS or CANCEL_ITEM record is made.
                    SendKitchenHistory sendKitchenHistory = createOrderSendHistory(
                            sendGroupId,
                            order,
                            listOrderDetailInOrder,
                            resOrder,
                            KitchenSendType.RETURN_ITEM,
                            null);

                    sendKitchenHistory.setSenderName(senderName);
                    listSendKitchenHistory.add(sendKitchenHistory);
                }

                // The change section needs all three: a prior snapshot, a call that is not a plain
                // update, and the option turned on. saveOrderSendHistories passes isUpdateOrder
                // true, so it never reaches this section.
                boolean isSaveDataForChangeOrder = CommonUtils.dbOptionValues.isSaveDataForChangeOrder();
                if (resOrder != null && !isUpdateOrder && isSaveDataForChangeOrder) {
                    boolean isNormalOrder = order.getOrderType() != OrderType.BOOKING.getValue();
                    // A booking-type order reads the booking's details and converts them into
                    // order lines for this order, so the same kitchen and change code serves both.
                    // A normal order reloads its lines from SQLite instead of using
                    // listOrderDetailInOrder.
                    List<OrderDetail> listAllOrderDetail = isNormalOrder ? SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID()) :
                            OrderConverter.toOrderDetailsFromBookingDetails(
                                    SQLiteBookingBL.getInstance().getListBookingDetailByBookingID(order.getBookingID()), order);
                    // Drops every finished detail (NOT_SEND, SERVED or CANCELED) from the list.
                    // The kitchen collectors still skip those statuses themselves.
                    removeFirstFinishedOrderDetail(listAllOrderDetail);
                    // This must run before collectOrderChanges. It writes listKitchenID or
                    // inventoryItemKitchenID onto these line objects, and the per-kitchen filter
                    // inside the merge and transfer changes reads those fields.
                    HashSet<String> kitchenIds = getKitchenIdsForOrder(listAllOrderDetail);

                    // Danh sách bếp cũ
                    HashSet<String> oldKitchenIds = null;

                    // Old kitchens are computed only for a merge or item transfer. Otherwise the
                    // value stays null and the per-old-kitchen loop below is skipped.
                    if (resOrder.isMergeOrder() || resOrder.isTranferItem()) {
                        oldKitchenIds = collectMergeOrTransferKitchenIds(resOrder, order, listAllOrderDetail);
                    }

                    List<OrderPropertyChanged> listPropertyChanged = new ArrayList<>();
                    if (OrderChangeFormatter.isOrderHistoryChanged(resOrder, order)) {
                        // isQuery true leaves out the kitchen-specific merge and transfer changes.
                        // This list therefore holds only whole-order changes such as type, note,
                        // due date or table, and the same list goes to every kitchen.
                        listPropertyChanged = collectOrderChanges(resOrder, isNormalOrder, order, listAllOrderDetail, null, true);

                        if(listPropertyChanged != null && !listPropertyChanged.isEmpty()){

                            // Tạo lịch sử gửi bếp
                            SendKitchenHistory changeOrderHistory = createOrderSendHistory(
                                    sendGroupId,
                                    order,
                                    listAllOrderDetail,
                                    resOrder,
                                    KitchenSendType.CHANGE_ORDER,
                                    listPropertyChanged);
                            changeOrderHistory.setSenderName(senderName);
                            listSendKitchenHistory.add(changeOrderHistory);

                            /* Tạo gói tin gửi bếp */
                            if(kitchenIds != null){
                                // Makes one cache per kitchen, all sharing the same
                                // listPropertyChanged object and Order. The kitchen order follows
                                // HashSet iteration, which is unspecified.
                                for(String kitchenId : kitchenIds){
                                    // Tạo data cache
                                    DataContentCache dataContentCache = new DataContentCache(
                                            kitchenId,
                                            listPropertyChanged,
                                            order
                                    );
                                    // Chuẩn bị tên nhân viên cập nhật
                                    dataContentCache.setSenderName(senderName);
                                    listDataContentCache.add(dataContentCache);
                                }

                            }
                        }
                    }

                    // This loop runs whether or not the whole-order comparison found changes. For
                    // each old kitchen, changes are rebuilt with isQuery false and that kitchen's
                    // ID, so the merge and exchange entries hold only lines that kitchen prints.
                    // Entries of other types from this second call are discarded.
                    if (oldKitchenIds != null && !oldKitchenIds.isEmpty()) {
                        HashMap<OrderPropertyChanged.EPropertyChanged, SendKitchenHistory> maps = new HashMap<>();

                        for (String oldKitchenId : oldKitchenIds) {
                            // Danh sách feedback cũ
                            listPropertyChanged = collectOrderChanges(resOrder, isNormalOrder, order, listAllOrderDetail, oldKitchenId, false);

                            // Với mỗi cái có property changed cũ
                            if(listPropertyChanged != null && !listPropertyChanged.isEmpty()){
                                for (OrderPropertyChanged orderPropertyChanged : listPropertyChanged){
                                    // Chỉ lấy FeedBack liên quan tới chuyển / gộp bàn
                                    if (orderPropertyChanged.getEPropertyChanged() == OrderPropertyChanged.EPropertyChanged.MERGE_ORDER || orderPropertyChanged.getEPropertyChanged() == OrderPropertyChanged.EPropertyChanged.EXCHANGE_ITEM) {
                                        List<OrderPropertyChanged> singletonListPropertyChange = new ArrayList<>();
                                        singletonListPropertyChange.add(orderPropertyChanged);

                                        // Tạo data cache
                                        DataContentCache dataContentCacheOld = new DataContentCache(oldKitchenId, singletonListPropertyChange, order);
                                        // Chuẩn bị tên nhân viên cập nhật
                                        dataContentCacheOld.setSenderName(senderName);
                                        listDataContentCache.add(dataContentCacheOld);

                                        // Caches are per kitchen, but only one record is made per
                                        // change type; the map keeps the first one. With old
                                        // kitchens K1 and K2 and a merge, two caches but one
                                        // MERGE_ORDER-based record come out. That record holds the
                                        // change list built for whichever kitchen the set yielded
                                        // first.
                                        if (!maps.containsKey(orderPropertyChanged.getEPropertyChanged())) {
                                            // Tạo lịch sử gửi bếp
                                            SendKitchenHistory changeOrderHistoryOld = createOrderSendHistory(
                                                    sendGroupId,
                                                    order,
                                                    listAllOrderDetail,
                                                    resOrder,
                                                    KitchenSendType.getEnumSendKitchenTypeByOrderPropertiesType(orderPropertyChanged.getEPropertyChanged()),
                                                    singletonListPropertyChange);
                                            changeOrderHistoryOld.setSenderName(senderName);
                                            listSendKitchenHistory.add(changeOrderHistoryOld);

                                            maps.put(orderPropertyChanged.getEPropertyChanged(), changeOrderHistoryOld);
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            } else if (listOrderDetailInOrder != null && !listOrderDetailInOrder.isEmpty()) {
                // A cancelled order with no lines produces no record, and the result then holds
                // two empty lists.
                SendKitchenHistory cancelledOrderHistory = createOrderSendHistory(
                        sendGroupId,
                        order,
                        listOrderDetailInOrder,
                        resOrder,
                        KitchenSendType.CANCEL_ORDER,
                        null);

                cancelledOrderHistory.setCancelName(cancelName);
                listSendKitchenHistory.add(cancelledOrderHistory);
            }

            return new SendKitchenHistoryPropertyChanged(listSendKitchenHistory, listDataContentCache);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    private static void removeFirstFinishedBookingDetail(List<BookingDetail> listAllBookingDetail) {
        // Scans from the end and removes every such entry; removing while walking backwards keeps
        // the remaining indices valid. Throws on a null list.
        for (int i = listAllBookingDetail.size() - 1; i >= 0; i--) {
            BookingDetailStatus orderDetailStatus = listAllBookingDetail.get(i).geteBookingDetailStatus();
            // The list is shrunk in place; the caller passes a list just loaded from storage.
            if (orderDetailStatus == BookingDetailStatus.NOT_SEND
                    || orderDetailStatus == BookingDetailStatus.SERVED
                    || orderDetailStatus == BookingDetailStatus.CANCELED) {
                listAllBookingDetail.remove(i);
            }
        }
    }

    /**
     * Shrinks the caller's list in place. A null list throws, which the order builder catches, so
     * the whole build returns null.
     */
    private static void removeFirstFinishedOrderDetail(List<OrderDetail> listAllOrderDetail) {
        // Every NOT_SEND, SERVED or CANCELED detail is removed; walking backwards keeps the
        // remaining indices valid.
        for (int i = listAllOrderDetail.size() - 1; i >= 0; i--) {
            OrderDetailStatus orderDetailStatus = listAllOrderDetail.get(i).getEOrderDetailStatus();
            if (orderDetailStatus == OrderDetailStatus.NOT_SEND
                    || orderDetailStatus == OrderDetailStatus.SERVED
                    || orderDetailStatus == OrderDetailStatus.CANCELED) {
                listAllOrderDetail.remove(i);
            }
        }
    }

    /**
     * Marks unprinted MERGE_ORDER and MOVE_INVENTORY_ITEM entries as printed, so
     * buildTransferOrMergeItems, which skips printed entries, leaves those lines out next time.
     * Only the first entry is examined, and lastChangeInfo is rewritten as a one-element list
     * holding it, so any further entries are dropped. Changed lines are flagged EDIT; persisting
     * them is up to the caller. Null or empty input does nothing.
     */
    public static void markMergeLastChangesPrinted(List<OrderDetail> listOrderDetail) {
        if(listOrderDetail != null && !listOrderDetail.isEmpty()){
            for (OrderDetail orderDetail : listOrderDetail) {
                if (!CommonUtils.isNullOrBlank(orderDetail.getLastChangeInfo())) {
                    Gson gson = GsonHelper.getDefaultGson();
                    Type type = new TypeToken<List<LastChangeDetailInfo>>() {
                    }.getType();

                    List<LastChangeDetailInfo> listLastChangeDetailInfo = gson.fromJson(orderDetail.getLastChangeInfo(), type);
                    // Chỉ lấy item đầu tiên trong lastChangeInfo list
                    if (listLastChangeDetailInfo != null && !listLastChangeDetailInfo.isEmpty()) {
                        LastChangeDetailInfo lastChangeDetailInfo = listLastChangeDetailInfo.get(0);

                        // Chỉ Set Print cho những trường hợp chuyển và ghép bàn
                        if(lastChangeDetailInfo.getActionType() == LastChangeActionType.MERGE_ORDER.getValue()
                                || lastChangeDetailInfo.getActionType() == LastChangeActionType.MOVE_INVENTORY_ITEM.getValue()){
                            // Chuyển trạng thái in thành đã in
                            if(!lastChangeDetailInfo.isPrint()){
                                lastChangeDetailInfo.setPrint(true);
                                listLastChangeDetailInfo = new ArrayList<>();
                                listLastChangeDetailInfo.add(lastChangeDetailInfo);

                                // Parsing uses GsonHelper.getDefaultGson, but the stored text is
                                // written by the util_common GsonHelper instance.
                                orderDetail.setLastChangeInfo(vn.com.cyretro.util_common.GsonHelper.getInstance().toJson(listLastChangeDetailInfo));
                                orderDetail.setEEditMode(EditMode.EDIT);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same as markMergeLastChangesPrinted, but for OrderDetailBase lines. The edit mode is raised
     * to EDIT only when it is NONE, so a line already in another mode, such as ADD, keeps it.
     */
    public static void markMergeLastChangesPrintedBase(List<OrderDetailBase> listOrderDetail) {
        if(listOrderDetail != null && !listOrderDetail.isEmpty()){
            for (OrderDetailBase orderDetail : listOrderDetail) {
                if (!CommonUtils.isNullOrBlank(orderDetail.getLastChangeInfo())) {
                    Gson gson = GsonHelper.getDefaultGson();
                    Type type = new TypeToken<List<LastChangeDetailInfo>>() {
                    }.getType();

                    List<LastChangeDetailInfo> listLastChangeDetailInfo = gson.fromJson(orderDetail.getLastChangeInfo(), type);
                    // Chỉ lấy item đầu tiên trong lastChangeInfo list
                    if (listLastChangeDetailInfo != null && !listLastChangeDetailInfo.isEmpty()) {
                        LastChangeDetailInfo lastChangeDetailInfo = listLastChangeDetailInfo.get(0);

                        // Chỉ Set Print cho những trường hợp chuyển và ghép bàn
                        if(lastChangeDetailInfo.getActionType() == LastChangeActionType.MERGE_ORDER.getValue()
                                || lastChangeDetailInfo.getActionType() == LastChangeActionType.MOVE_INVENTORY_ITEM.getValue()){
                            // Chuyển trạng thái in thành đã in
                            if(!lastChangeDetailInfo.isPrint()){
                                lastChangeDetailInfo.setPrint(true);
                                listLastChangeDetailInfo = new ArrayList<>();
                                listLastChangeDetailInfo.add(lastChangeDetailInfo);

                                orderDetail.setLastChangeInfo(vn.com.cyretro.util_common.GsonHelper.getInstance().toJson(listLastChangeDetailInfo));
                                if(orderDetail.getEditMode() == EditMode.NONE.getValue())
                                    orderDetail.setEditMode(EditMode.EDIT.getValue());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Tạo đối tượng đại diện cho sự thay đổi thuộc tính
     *
     * @param resBooking chỉ đương cập nhật
     * @param booking chỉ đơn thuần là cập nhật
     * @return OrderPropertyChanged cho kiểu thay đổi CHANGE_CUSTOMER_NAME
     */
    private static OrderPropertyChanged createCustomerNameChangeForBooking(OrderChangedHistory resBooking, Booking booking) {
        try {
            // A change is reported only when the customer ID differs. Each side reads 'name (tel)'
            // when a phone exists and the name alone otherwise, for example old 'Lan (123)' and
            // new 'Minh'. A null argument throws inside the try, is logged, and gives null.
            if (!TextUtils.equals(resBooking.getCustomerID(), booking.getCustomerID())) {
                // Có sự thay đổi tên khách hàng ==> Khách vãng lai --> khách quen hoặc khách quen -> khách vãng lai hoặc khách quen --> khách quen khác
                OrderPropertyChanged orderPropertyChanged = new OrderPropertyChanged();
                orderPropertyChanged.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.CHANGE_CUSTOMER_NAME);
                orderPropertyChanged.setOldContent(!TextUtils.isEmpty(resBooking.getCustomerTel())
                        ? String.format("%s (%s)", resBooking.getCustomerName(), resBooking.getCustomerTel()) : resBooking.getCustomerName());
                orderPropertyChanged.setNewContent(!TextUtils.isEmpty(booking.getCustomerTel())
                        ? String.format("%s (%s)", booking.getCustomerName(), booking.getCustomerTel()) : booking.getCustomerName());
                return orderPropertyChanged;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return null;
    }

    /**
     * Tạo đối tượng đại diện cho sự thay đổi thuộc tính
     *
     * @param resOrder chỉ đương cập nhật
     * @param order chỉ đơn thuần là cập nhật
     * @return OrderPropertyChanged cho kiểu thay đổi CHANGE_CUSTOMER_NAME
     */
    private static OrderPropertyChanged createCustomerNameChange(OrderChangedHistory resOrder, Order order) {
        try {
            // Same rule as the booking form: only a different customer ID counts, so editing the
            // name of the same customer produces nothing here.
            if (!TextUtils.equals(resOrder.getCustomerID(), order.getCustomerID())) {
                // Có sự thay đổi tên khách hàng ==> Khách vãng lai --> khách quen hoặc khách quen -> khách vãng lai hoặc khách quen --> khách quen khác
                OrderPropertyChanged orderPropertyChanged = new OrderPropertyChanged();
                orderPropertyChanged.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.CHANGE_CUSTOMER_NAME);
                orderPropertyChanged.setOldContent(!TextUtils.isEmpty(resOrder.getCustomerTel())
                        ? String.format("%s (%s)", resOrder.getCustomerName(), resOrder.getCustomerTel()) : resOrder.getCustomerName());
                orderPropertyChanged.setNewContent(!TextUtils.isEmpty(order.getCustomerTel())
                        ? String.format("%s (%s)", order.getCustomerName(), order.getCustomerTel()) : order.getCustomerName());
                return orderPropertyChanged;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return null;
    }

    /**
     * Tạo đối tượng đại diện cho sự thay đổi thuộc tính
     *
     * @param resBooking booking History chỉ đương cập nhật
     * @param booking booking chỉ đơn thuần là cập nhật
     * @return OrderPropertyChanged cho kiểu thay đổi CHANGE_CUSTOMER_TEL
     */
    private static OrderPropertyChanged createCustomerTelChangeForBooking(OrderChangedHistory resBooking, Booking booking) {
        try {
            // Requires the same customer ID, so it never fires together with the name change. A
            // null old phone is shown as an empty string; the new one is stored as given.
            if (TextUtils.equals(resBooking.getCustomerID(), booking.getCustomerID())
                    && !TextUtils.equals(resBooking.getCustomerTel(), booking.getCustomerTel())) {
                // Có sự thay đổi số điện thoại
                OrderPropertyChanged orderPropertyChanged = new OrderPropertyChanged();
                orderPropertyChanged.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.CHANGE_CUSTOMER_TEL);
                orderPropertyChanged.setOldContent(resBooking.getCustomerTel() == null ? "" : resBooking.getCustomerTel());
                orderPropertyChanged.setNewContent(booking.getCustomerTel());
                return orderPropertyChanged;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return null;
    }

    /**
     * Tạo đối tượng đại diện cho sự thay đổi thuộc tính
     *
     * @param resOrder order History chỉ đương cập nhật
     * @param order order chỉ đơn thuần là cập nhật
     * @return OrderPropertyChanged cho kiểu thay đổi CHANGE_CUSTOMER_TEL
     */
    private static OrderPropertyChanged createCustomerTelChange(OrderChangedHistory resOrder, Order order) {
        try {
            // Stricter than the booking form. The history's order type must equal the current one,
            // the current type must be DELIVERY, the customer must be the same, and the phone must
            // differ. A null old phone is passed through as null.
            OrderType historyOrderType = OrderType.getOrderType(resOrder.getRefType());
            OrderType orderType = OrderType.getOrderType(order.getOrderType());
            if (historyOrderType == order.getEOrderType() && orderType == OrderType.DELIVERY && TextUtils.equals(resOrder.getCustomerID(), order.getCustomerID())
                    && !TextUtils.equals(resOrder.getCustomerTel(), order.getCustomerTel())) {
                // Có sự thay đổi số điện thoại
                OrderPropertyChanged orderPropertyChanged = new OrderPropertyChanged();
                orderPropertyChanged.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.CHANGE_CUSTOMER_TEL);
                orderPropertyChanged.setOldContent(resOrder.getCustomerTel());
                orderPropertyChanged.setNewContent(order.getCustomerTel());
                return orderPropertyChanged;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Tạo đối tượng đại diện cho sự thay đổi thuộc tính
     *
     * @param orderChangedHistory order History chỉ đương cập nhật
     * @param order order chỉ đơn thuần là cập nhật
     * @return OrderPropertyChanged cho thuộc tính chuyển bàn
     */
    private static OrderPropertyChanged createTransferItemChange(OrderChangedHistory orderChangedHistory,
                                                                 Order order,
                                                                 List<OrderDetail> listOrderDetail,
                                                                 String kitchenBarId) {
        // Delegates to createExchangeItemChange when the snapshot flags an item transfer, with the
        // kitchen ID limiting the moved lines to that kitchen. It returns null when either
        // argument is null or no transfer is flagged. A flagged transfer always yields an object,
        // even if its item list is empty.
        if (orderChangedHistory != null && order != null && orderChangedHistory.isTranferItem()) {
            return createExchangeItemChange(kitchenBarId, listOrderDetail);
        }

        return null;
    }

    /**
     * Tạo đối tượng đại diện cho sự thay đổi thuộc tính
     *
     * @param orderChangedHistory order History chỉ đương cập nhật
     * @param order order chỉ đơn thuần là cập nhật
     * @return OrderPropertyChanged cho thuộc tính ghép đơn
     */
    private static OrderPropertyChanged createMergeOrderChange(OrderChangedHistory orderChangedHistory, Order order, List<OrderDetail> listOrderDetailInOrder, String kitchenBarId) {
        // Has two gates: the snapshot must flag a merge, and the order's own lastChangeInfo,
        // parsed as a list of order-level entries, must start with a MERGE_ORDER entry. A null,
        // empty or differently typed list gives null. Past the gates, the change always exists and
        // carries the source orders and, per source order, the lines this kitchen prints;
        // collectOrderChanges then fills in the new side from the current order.
        if (orderChangedHistory != null && order != null && orderChangedHistory.isMergeOrder()) {
            Gson gson = GsonHelper.getDefaultGson();
            Type type = new TypeToken<List<LastChangeOrderInfo>>() {
            }.getType();
            List<LastChangeOrderInfo> listLastChangeOrderInfo = gson.fromJson(order.getLastChangeInfo(), type);

            if (listLastChangeOrderInfo != null && !listLastChangeOrderInfo.isEmpty() && listLastChangeOrderInfo.get(0).getActionType() == LastChangeActionType.MERGE_ORDER.getValue()) {
                OrderPropertyChanged orderPropertyChanged = new OrderPropertyChanged();
                orderPropertyChanged.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.MERGE_ORDER);
                List<ChangedContentProperty> listOldChangedContentProperty = new ArrayList<>();
                // listOldChangedContentProperty is filled by buildTransferOrMergeItems as an
                // output argument before it is attached.
                List<TransferOrMergerItem> listMergePropertyChanged = buildTransferOrMergeItems(LastChangeActionType.MERGE_ORDER, listOldChangedContentProperty, listOrderDetailInOrder, kitchenBarId);

                if (listMergePropertyChanged != null) {
                    orderPropertyChanged.setOldChangedContentPropertyList(listOldChangedContentProperty);
                    orderPropertyChanged.setListTransferOrMergerItems(listMergePropertyChanged);
                }
                return orderPropertyChanged;
            }
        }

        return null;
    }

    /**
     * OrderChangeFormatter.isFromTimeChanged decides whether the time changed. Both sides are
     * rendered as 'short date (preferred format)' through DateUtils2.
     */
    private static OrderPropertyChanged createFromTimeChange(Date oldDate, Date newDate) {
        // Kiểm tra thời gian có thay đổi hay không
        if (OrderChangeFormatter.isFromTimeChanged(oldDate, newDate)) {
            OrderPropertyChanged orderPropertyChanged = new OrderPropertyChanged();
            orderPropertyChanged.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.FROM_TIME);
            orderPropertyChanged.setOldContent(String.format("%s (%s)", DateUtils2.formatDateShort(oldDate), DateUtils2.formatDateByPreference(oldDate)));
            orderPropertyChanged.setNewContent(String.format("%s (%s)", DateUtils2.formatDateShort(newDate), DateUtils2.formatDateByPreference(newDate)));
            return orderPropertyChanged;
        }

        return null;
    }

    /**
     * Tạo đối tượng đại diện cho sự thay đổi thuộc tính
     *
     * @param resOrder lịch sử
     * @param order đơn
     * @return OrderPropertyChanged cho thay đổi thuộc tính đặt bàn
     * */
    private static OrderPropertyChanged createFromTimeChangeForOrder(OrderChangedHistory resOrder, Order order) {
        // A null snapshot or order, or a formatting error, throws here, is logged, and gives null,
        // so collectOrderChanges just skips this field.
        try {
            return createFromTimeChange(resOrder.getFromTime(), order.getFromTime());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        return null;
    }

    /**
     * Tạo đối tượng đại diện cho sự thay đổi ghi chú
     *
     * @param oldBookingNote ghi chú đặt bàn cũ
     * @param newBookingNote ghi chú đặt bàn mới mới
     * @return OrderPropertyChanged cho thay đổi thuộc tính đặt bàn
     */
    private static OrderPropertyChanged createNoteChange(String oldBookingNote, String newBookingNote) {
        // Nulls become empty strings first, so null versus '' is not a change and neither stored
        // side is null. Example: old null and new 'No onion' give old '' and new 'No onion'; old
        // 'A' and new 'A' give null.
        oldBookingNote = oldBookingNote == null ? "" : oldBookingNote;
        newBookingNote = newBookingNote == null ? "" : newBookingNote;

        try {
            if (!TextUtils.equals(oldBookingNote, newBookingNote)) {
                // Có sự thay đổi ghi chú
                OrderPropertyChanged orderPropertyChanged = new OrderPropertyChanged();
                orderPropertyChanged.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.CHANGE_NOTE);
                orderPropertyChanged.setOldContent(oldBookingNote);
                orderPropertyChanged.setNewContent(newBookingNote);
                return orderPropertyChanged;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return null;
    }

    /**
     * Tạo đối tượng đại diện cho sự thay đổi SỐ LƯỢNG
     *
     * @param oldQuantity số lượng cũ
     * @param newQuantity số lượng mới
     * @return OrderPropertyChanged cho thay đổi thuộc tính đặt bàn
     */
    public static OrderPropertyChanged createQuantityChange(int oldQuantity, int newQuantity) {

        // Equal counts give null. Otherwise the new side shows the count plus the signed
        // difference: 4 to 6 gives old '4' and new '6 (+2)'; 6 to 4 gives new '4 (-2)'. Digits
        // follow the default locale.
        if (oldQuantity == newQuantity) {
            return null;
        }

        try {
            // Có sự thay đổi số lượng
            OrderPropertyChanged orderPropertyChanged = new OrderPropertyChanged();
            orderPropertyChanged.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.CHANGE_QUANTITY_CUSTOMER);
            orderPropertyChanged.setOldContent(String.format(Locale.getDefault(), "%d", oldQuantity));
            // difference is never zero here, so choosing between '+' and '-' covers every case.
            // For values near the int limits, the subtraction can overflow and wrap.
            int difference = newQuantity - oldQuantity;
            orderPropertyChanged.setNewContent(String.format(Locale.getDefault(), "%d (%s%d)", newQuantity, difference > 0 ? "+" : "-", Math.abs(difference)));
            return orderPropertyChanged;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Tạo đối tượng đại diện cho sự thay đổi loại đơn
     *
     * @param resOrder lich sử cũ
     * @param order đơn hiện tại
     * @return OrderPropertyChanged cho thay đổi loại đơn
     */
    private static OrderPropertyChanged createOrderTypeChange(OrderChangedHistory resOrder, Order order) {
        // Compares the snapshot's refType with the current order type, both mapped through
        // OrderType.getOrderType. When they differ, the old and new sides hold the numeric enum
        // values as text, not display names. If the mapping yields null for an unknown value, the
        // switch throws, is logged, and gives null.
        if (resOrder == null || order == null) {
            return null;
        }

        try {
            OrderType historyOrderType = OrderType.getOrderType(resOrder.getRefType());
            OrderType orderType = OrderType.getOrderType(order.getOrderType());
            if (historyOrderType != orderType) {
                // change OrderType
                OrderPropertyChanged orderPropertyChanged = new OrderPropertyChanged();
                orderPropertyChanged.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.ORDER_TYPE);

                String strOldOrderType;
                switch (historyOrderType) {
                    case BRING_HOME:
                        strOldOrderType = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_take_away);
                        break;
                    case DELIVERY:
                        strOldOrderType = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_delivery);
                        break;
                    case AT_RESTAURANT:
                        strOldOrderType = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_at_restaurant);
                        break;
                    default:
                        strOldOrderType = "";
                        break;
                }
                orderPropertyChanged.setOldContent(String.valueOf(historyOrderType.getValue()));

                String strNewOrderType;
                switch (orderType) {
                    case BRING_HOME:
                        strNewOrderType = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_take_away);
                        break;
                    case DELIVERY:
                        strNewOrderType = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_delivery);
                        break;
                    case AT_RESTAURANT:
                        strNewOrderType = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_at_restaurant);
                        break;
                    default:
                        strNewOrderType = "";
                        break;
                }
                orderPropertyChanged.setNewContent(String.valueOf(orderType.getValue()));
                return orderPropertyChanged;
            }
        } catch (
                Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * Tạo đối tượng đại diện cho sự thay đổi thời gian
     *
     * @param orderChangedHistory lịch sử của quá trên tác trên đơn
     * @param order đơn chỉ đơn thuần là cập nhật
     * @return OrderPropertyChanged cho thuộc tính thay đổi thời gian giao hàng
     */
    private static OrderPropertyChanged createShippingDueDateChange(OrderChangedHistory orderChangedHistory, Order order) {
        // Fires only when the history type equals the current type, the current type is DELIVERY,
        // and compareTo finds the due dates different. A null due date on either side, or a null
        // snapshot, throws inside the try, is logged, and gives null.
        try {
            OrderType historyOrderType = OrderType.getOrderType(orderChangedHistory.getRefType());
            OrderType orderType = OrderType.getOrderType(order.getOrderType());
            if (historyOrderType == order.getEOrderType() && order.getEOrderType() == OrderType.DELIVERY && orderChangedHistory.getShippingDueDate().compareTo(order.getShippingDueDate()) != 0) {
                // Có sự thay đổi về giao hàng
                OrderPropertyChanged orderPropertyChanged = new OrderPropertyChanged();
                orderPropertyChanged.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.SHIPPING_DUE_DATE);
                orderPropertyChanged.setOldContent(String.format("%s (%s)", DateUtils2.formatDateShort(orderChangedHistory.getShippingDueDate()), DateUtils2.formatDateByPreference(orderChangedHistory.getShippingDueDate())));
                orderPropertyChanged.setNewContent(String.format("%s (%s)", DateUtils2.formatDateShort(order.getShippingDueDate()), DateUtils2.formatDateByPreference(order.getShippingDueDate())));
                return orderPropertyChanged;
            }
        } catch (
                Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    public static OrderPropertyChanged createTableChange(String oldTableName, String newTableName) {
        // Nulls become '' first, so a null and an empty table name are equal. The stored sides use
        // these values, for example null to 'T5' gives old '' and new 'T5'.
        oldTableName = oldTableName == null ? "" : oldTableName;
        newTableName = newTableName == null ? "" : newTableName;

        try {
            if (!TextUtils.equals(oldTableName, newTableName)) {
                OrderPropertyChanged orderPropertyChanged = new OrderPropertyChanged();
                orderPropertyChanged.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.CHANGE_TABLE);
                orderPropertyChanged.setOldContent(oldTableName == null ? "" : oldTableName);
                orderPropertyChanged.setNewContent(newTableName == null ? "" : newTableName);
                return orderPropertyChanged;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        return null;
    }

    /**
     * Snapshot for a remind record. The master carries the order's send count and the highest
     * timesToRemindKitchen among the lines, for example lines at 1, 3 and 2 give 3. An empty list
     * leaves it at 0, and a null list throws.
     */
    private static ObjectSendKitchenDataContent buildRemindKitchenContent(int kitchenSendFromOrderBeginNumber, String orderID, Order order, List<OrderDetail> listSentOrderDetail) {
        ObjectSendKitchenDataContent dataContentObject = new ObjectSendKitchenDataContent();
        SimpleOrder simpleOrder = KitchenPrintHelper.toSimpleOrder(order);
        simpleOrder.setTimesToSendKitchenInOrder(kitchenSendFromOrderBeginNumber);

        int timesToRemindKitchen = 0;
        // Lấy số nhắc bếp lớn nhất trong chi tiết
        for (OrderDetail orderDetail : listSentOrderDetail) {
            timesToRemindKitchen = Math.max(timesToRemindKitchen, orderDetail.getTimesToRemindKitchen());
        }

        simpleOrder.setTimesToRemindKitchen(timesToRemindKitchen);
        dataContentObject.setObjMaster(simpleOrder);
        dataContentObject.setListObjDetail(KitchenPrintHelper.toSimpleOrderDetails(orderID, listSentOrderDetail));
        return dataContentObject;
    }

    /**
     * Master built from the booking, details from the given booking lines keyed by bookingID; it
     * always returns a new object.
     */
    @NonNull
    private static ObjectSendKitchenDataContent buildBookingContent(String bookingID, Booking booking, List<BookingDetail> listSentBookingDetail) {
        ObjectSendKitchenDataContent dataContentObject = new ObjectSendKitchenDataContent();
        dataContentObject.setObjMaster(KitchenPrintHelper.toSimpleOrderFromBooking(booking));
        dataContentObject.setListObjDetail(KitchenPrintHelper.toBookingSimpleDetails(bookingID, listSentBookingDetail));
        return dataContentObject;
    }

    /**
     * Master built from the order, details from exactly the given lines keyed by orderID; it
     * always returns a new object.
     */
    @NonNull
    private static ObjectSendKitchenDataContent buildOrderContent(String orderID, Order order, List<OrderDetail> listSentOrderDetail) {
        ObjectSendKitchenDataContent dataContentObject = new ObjectSendKitchenDataContent();
        dataContentObject.setObjMaster(KitchenPrintHelper.toSimpleOrder(order));
        dataContentObject.setListObjDetail(KitchenPrintHelper.toSimpleOrderDetails(orderID, listSentOrderDetail));
        return dataContentObject;
    }

    /**
     * Tạo tất cả các lịch sử thay đổi trong lịch sử không phải gửi bếp trong trường hợp đặt bàn
     * Ví dụ: thay đổi số người, thay đổi tên khách hàng ...
     * */
    private static List<OrderPropertyChanged> collectBookingChanges(
            OrderChangedHistory orderChangedHistory,
            Booking booking,
            List<BookingDetail> bookingDetails
    ) {
        // Checks people count, customer name, phone, table and request note, in that order, adding
        // each non-null result. The returned list is never null, but it may be empty.
        List<OrderPropertyChanged> listPropertyChanged = new ArrayList<>();

        OrderPropertyChanged propertyChanged;
        propertyChanged = createNumberOfPeopleChangeForBooking(orderChangedHistory, booking);
        if (propertyChanged != null) {
            listPropertyChanged.add(propertyChanged);
        }

        propertyChanged = createCustomerNameChangeForBooking(orderChangedHistory, booking);
        if (propertyChanged != null) {
            listPropertyChanged.add(propertyChanged);
        }

        propertyChanged = createCustomerTelChangeForBooking(orderChangedHistory, booking);
        if (propertyChanged != null) {
            listPropertyChanged.add(propertyChanged);
        }

        propertyChanged = createTableChangeForBooking(orderChangedHistory, booking);
        if (propertyChanged != null) {
            listPropertyChanged.add(propertyChanged);
        }

        propertyChanged= createRequestDescriptionChangeForBooking(orderChangedHistory, booking);
        if (propertyChanged !=null){
            listPropertyChanged.add(propertyChanged);
        }

        return listPropertyChanged;
    }

    /**
     * Tạo các tất cả các lịch sử thay đổi khác như đơn đổi bàn, đổi số khách, tên khách hàng ...
     * */
    private static List<OrderPropertyChanged> collectOrderChanges(
            OrderChangedHistory orderChangedHistory,
            boolean isNormalOrder,
            Order order,
            List<OrderDetail> listSentOrderDetail,
            String printKitchenBarId,
            boolean isQuery
    ) {
        // orderChangedHistory and order must be non-null, because their types are read first.
        // Normal orders and booking-type orders compare different fields. For a normal order, a
        // type change cuts the comparison down to the type and the note. printKitchenBarId and
        // listSentOrderDetail matter only when isQuery is false, where they limit the merge and
        // transfer changes to one kitchen.
        List<OrderPropertyChanged> listPropertyChanged = new ArrayList<>();

        OrderPropertyChanged propertyChanged;

        // Trường hợp lịch sử trong quá khứ khác với thực tế
        OrderType historyOrderType = OrderType.getOrderType(orderChangedHistory.getRefType());
        OrderType orderType = OrderType.getOrderType(order.getOrderType());

        if (isNormalOrder) {
            // On a type change, due date, table, merge and transfer are not compared. For example,
            // a dine-in order turned into delivery and moved to another table reports only the
            // type change and any note change.
            if (historyOrderType != orderType) {

                propertyChanged = createOrderTypeChange(orderChangedHistory, order);
                if (propertyChanged != null) {
                    listPropertyChanged.add(propertyChanged);
                }

                propertyChanged = createRequestDescriptionChange(orderChangedHistory, order);
                if (propertyChanged != null) {
                    listPropertyChanged.add(propertyChanged);
                }
            } else {

                propertyChanged = createShippingDueDateChange(orderChangedHistory, order);
                if (propertyChanged != null) {
                    listPropertyChanged.add(propertyChanged);
                }

                propertyChanged = createRequestDescriptionChange(orderChangedHistory, order);
                if (propertyChanged != null) {
                    listPropertyChanged.add(propertyChanged);
                }
                // Thay đổi ghép đơn chỉ lấy theo từng bếp
                if(!isQuery){
                    propertyChanged = createMergeOrderChange(orderChangedHistory, order, listSentOrderDetail, printKitchenBarId);
                    if (propertyChanged != null) {
                        // The merge change takes the current order number, table and type as its
                        // new side, and the current table name as newContent.
                        propertyChanged.setNewChangedContentProperty(new ChangedContentProperty(order.getOrderNo(), order.getTableName(), order.getOrderType()));
                        propertyChanged.setNewContent(order.getTableName());
                        listPropertyChanged.add(propertyChanged);
                    }
                }

                propertyChanged = createTableChangeForOrder(orderChangedHistory, order);
                if (propertyChanged != null) {
                    listPropertyChanged.add(propertyChanged);
                }
                // Thay đổi chuyển món chỉ lấy theo từng bếp
                if(!isQuery) {
                    propertyChanged = createTransferItemChange(orderChangedHistory, order, listSentOrderDetail, printKitchenBarId);
                    if (propertyChanged != null) {
                        propertyChanged.setNewChangedContentProperty(new ChangedContentProperty(order.getOrderNo(), order.getTableName(), order.getOrderType()));
                        propertyChanged.setNewContent(order.getTableName());
                        listPropertyChanged.add(propertyChanged);
                    }
                }
            }

        } else {

            // Booking-type orders compare start time, people, name, phone, table and note; due
            // date, type, merge and transfer are not examined.
            propertyChanged = createFromTimeChangeForOrder(orderChangedHistory, order);
            if (propertyChanged != null) {
                listPropertyChanged.add(propertyChanged);
            }

            propertyChanged = createNumberOfPeopleChange(orderChangedHistory, order);
            if (propertyChanged != null) {
                listPropertyChanged.add(propertyChanged);
            }

            propertyChanged = createCustomerNameChange(orderChangedHistory, order);
            if (propertyChanged != null) {
                listPropertyChanged.add(propertyChanged);
            }

            propertyChanged = createCustomerTelChange(orderChangedHistory, order);
            if (propertyChanged != null) {
                listPropertyChanged.add(propertyChanged);
            }

            propertyChanged = createTableChangeForOrder(orderChangedHistory, order);
            if (propertyChanged != null) {
                listPropertyChanged.add(propertyChanged);
            }

            propertyChanged = createRequestDescriptionChange(orderChangedHistory, order);
            if (propertyChanged != null) {
                listPropertyChanged.add(propertyChanged);
            }
        }


        return listPropertyChanged;
    }

    /**
     * Always returns a new EXCHANGE_ITEM change. Its old-side list and item list come from
     * buildTransferOrMergeItems for MOVE_INVENTORY_ITEM lines printed by printKitchenBarId, and
     * both may be empty when nothing qualifies. The new side is left for the caller to set.
     */
    @NonNull
    private static OrderPropertyChanged createExchangeItemChange(String printKitchenBarId, List<OrderDetail> listOrderDetail) {
        OrderPropertyChanged orderPropertyChanged = new OrderPropertyChanged();
        orderPropertyChanged.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.EXCHANGE_ITEM);
        List<ChangedContentProperty> listOldChangedContentProperty = new ArrayList<>();
        List<TransferOrMergerItem> listMergePropertyChanged = buildTransferOrMergeItems(LastChangeActionType.MOVE_INVENTORY_ITEM, listOldChangedContentProperty, listOrderDetail, printKitchenBarId);

        if (listMergePropertyChanged != null) {
            orderPropertyChanged.setOldChangedContentPropertyList(listOldChangedContentProperty);
            orderPropertyChanged.setListTransferOrMergerItems(listMergePropertyChanged);
        }

        return orderPropertyChanged;
    }

    /**
     * <p>
     * Tạo mới lịch sử gửi BẾP cho việc nhắc bếp
     *
     * @param kitchenSendFromOrderBeginNumber số lần gửi bếp của đơn
     * @param order đơn
     * @param listOrderDetailInOrder các chi tiết đơn
     * @param isSendToKitchenEachInventoryItemMode màn hình gửi từng món không
     * @return  SendKitchenHistory
     */
    public static SendKitchenHistory createRemindKitchenHistory(
            int kitchenSendFromOrderBeginNumber, Order order, List<OrderDetail> listOrderDetailInOrder, boolean isSendToKitchenEachInventoryItemMode) {
        // Unlike the order builders, each remind record gets its own fresh send group ID. The
        // each-item flag picks both the record type and how lines are named: every given line in
        // each-item mode, only root lines otherwise. As in the other builders, the master's send
        // date is stamped before serialization.
        String orderID = order.getOrderID();

        ObjectSendKitchenDataContent dataContentObject = buildRemindKitchenContent(kitchenSendFromOrderBeginNumber, orderID, order, listOrderDetailInOrder);

        String description = getOrderItemNames(isSendToKitchenEachInventoryItemMode ? KitchenSendType.REMIND_KITCHEN_EACH_INVENTORY_ITEM : KitchenSendType.REMIND_KITCHEN, listOrderDetailInOrder);

        SendKitchenHistory sendKitchenHistory = createSendKitchenHistory(
                CommonUtils.generateUuid(),
                description,
                isSendToKitchenEachInventoryItemMode ? KitchenSendType.REMIND_KITCHEN_EACH_INVENTORY_ITEM : KitchenSendType.REMIND_KITCHEN);
        Gson gson = new PowerGsonHelper.Builder().build().create();
        dataContentObject.getObjMaster().setSendDate(sendKitchenHistory.getSendDate());

        sendKitchenHistory.setDataContent(gson.toJson(dataContentObject));

        return sendKitchenHistory;
    }

    /**
     * Tạo danh sách các chi tiết đơn và đánh giai mã thông báo thay đổi; luôn truyền false cho isUpdateReturnOrder
     *
     * @param order đơn hàng
     * @param listOrderDetailInOrder chi tiết hóa đơn thuộc đơn hàng
     * @param orderChangedHistory thay đổi lịch sử của một OrderChangedHistory.
     * @param isUpdateOrder chỉ đơn thuần là cập nhật đơn
     * @return  SendKitchenHistoryPropertyChanged.
     */
    public static SendKitchenHistoryPropertyChanged buildOrderPropertyChanges(
            Order order,
            List<OrderDetail> listOrderDetailInOrder,
            OrderChangedHistory orderChangedHistory,
            boolean isUpdateOrder
    ) {
        // A RETURN_ITEM record cannot come from this entry point; callers that need one use
        // buildOrderSendHistoryPropertyChanged directly.
        return buildOrderSendHistoryPropertyChanged(order, listOrderDetailInOrder, orderChangedHistory, false, isUpdateOrder);
    }

    /**
     * Tạo đối tượng đại diện cho sự thay đổi ghi chú
     *
     * @param resBooking lịch sử
     * @param booking đặt bàn
     * @return OrderPropertyChanged
     */
    private static OrderPropertyChanged createRequestDescriptionChangeForBooking(OrderChangedHistory resBooking, Booking booking) {
        // The booking form compares the snapshot's requestDescription with the booking's
        // requestKitchenBar field.
        return createNoteChange(resBooking.getRequestDescription(), booking.getRequestKitchenBar());
    }

    /**
     * Tạo đối tượng đại diện cho sự thay đổi ghi chú
     * @param resOrder lịch sử
     * @param order đơn hàng
     * @return OrderPropertyChanged
     */
    private static OrderPropertyChanged createRequestDescriptionChange(OrderChangedHistory resOrder, Order order) {
        // The order form compares requestDescription on both sides, and createNoteChange treats
        // null and empty as equal.
        return createNoteChange(resOrder.getRequestDescription(), order.getRequestDescription());
    }

    /**
     * Tạo đối tượng đại diện cho sự cập nhật số lượng người
     *
     * @param orderChangedHistory lịch sử đang cập nhật
     * @param booking đặt bàn đang cập nhật
     * @return OrderPropertyChanged
     */
    private static OrderPropertyChanged createNumberOfPeopleChangeForBooking(OrderChangedHistory orderChangedHistory, Booking booking) {
        // Goes through createQuantityChange, so equal counts give null and the new side shows the
        // signed difference.
        return createQuantityChange(orderChangedHistory.getNumberOfPeople(), booking.getNumberOfPeople());
    }

    /**
     * Tạo đối tượng đại diện cho sự thay đổi số lượng khách
     *
     * @param orderChangedHistory order History chỉ đương cập nhật
     * @param order order chỉ đơn thuần là cập nhật
     * @return OrderPropertyChanged cho thay đổi số lượng khách
     */
    private static OrderPropertyChanged createNumberOfPeopleChange(OrderChangedHistory orderChangedHistory, Order order) {
        return createQuantityChange(orderChangedHistory.getNumberOfPeople(), order.getNumberOfPeople());
    }

    /**
     * Tạo đối tượng đại diện cho sự thay đổi tên bàn
     *
     * @param his lịch sử đang cập nhật
     * @param order đặt bàn đang cập nhật
     * @return OrderPropertyChanged
     */
    public static OrderPropertyChanged createTableChangeForBooking(OrderChangedHistory his, Booking order) {
        // Delegates to createTableChange with the snapshot's table name as the old side.
        return createTableChange(his.getTableName(), order.getTableName());
    }

    /**
     * Tạo đối tương đại diện cho sự thay đổi tên bàn
     * @param his lịch sử đơn
     * @param order đơn hàng
     * @return  OrderPropertyChanged cho thay đổi tên bàn
     */
    public static OrderPropertyChanged createTableChangeForOrder(OrderChangedHistory his, Order order) {
        return createTableChange(his.getTableName(), order.getTableName());
    }

    /**
     * Records every cancelled line of the order as returned to the kitchen, in one transaction.
     * Returns false when the lines cannot be read or any insert fails; nothing is kept then.
     */
    public static boolean saveOrderSendHistoryByReturnCancel(Order order) {
        // isSuccess becomes true before the loop, so an order with no cancelled lines returns true
        // after committing an empty transaction.
        boolean isSuccess = false;
        MSDBManager.getSingleton().database.beginTransaction();
        try {
            List<OrderDetail> canceledDetails = getCanceledOrderDetails(
                    SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID()));
            isSuccess = true;
            // The loop stops at the first insert that returns false, so later lines are not tried.
            // The transaction is marked successful only when every insert succeeded.
            for (OrderDetail orderDetail : canceledDetails) {
                if (!SQLiteSaveOrderSend.getInstance().insertSaveOrderSendHistory(
                        SaveOrderSendHistory.createFromOrderDetailObject(order, orderDetail, OrderSendType.RETURN_CANCEL))) {
                    isSuccess = false;
                    break;
                }
            }
            if (isSuccess) {
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            isSuccess = false;
        } finally {
            // Runs in finally on every path, including after an exception, so the transaction
            // opened above is always closed.
            MSDBManager.getSingleton().endTransaction();
        }
        return isSuccess;
    }

    /**
     * The return entries, not yet stored, of the children of each cancelled combo or dish by
     * material among the given lines.
     */
    public static List<SaveOrderSendHistory> saveComboByReturnCancel(Order order, List<OrderDetail> canceledDetails) {
        // Only COMBO and DISH_BY_MATERIAL lines in canceledDetails are expanded. Their children
        // are found by OrderDetailHelper.getChildDetails among all lines reloaded from SQLite, and
        // the parents themselves get no entry. Null or empty input returns an empty list without
        // reading the store. An exception is logged, and the entries built so far are returned.
        List<SaveOrderSendHistory> histories = new ArrayList<>();
        try {
            if (canceledDetails == null || canceledDetails.isEmpty()) {
                return histories;
            }
            List<OrderDetail> allDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
            for (OrderDetail parent : canceledDetails) {
                if (parent.getEInventoryItemType() != InventoryItemType.COMBO
                        && parent.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL) {
                    continue;
                }
                for (OrderDetail child : OrderDetailHelper.getChildDetails(parent, allDetails)) {
                    histories.add(SaveOrderSendHistory.createFromOrderDetailObject(order, child, OrderSendType.RETURN_CANCEL));
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return histories;
    }
}
