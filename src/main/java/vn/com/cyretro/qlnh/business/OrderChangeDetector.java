/*
 * Compares the newest saved history snapshot of an order or booking with the snapshot before it,
 * and turns the differences into print entries grouped by kitchen. Either constructor first loads
 * the two snapshots and parses their JSON into DataContent. It then drops old details that the new
 * snapshot marks as not sent, served or cancelled, and works out which kitchens the remaining old
 * details go to. For orders, it also reads the child histories (merges and item exchanges) and
 * their kitchens. Child kitchens are removed from the parent kitchen set, so each kitchen sits in
 * only one of the two sets, and child kitchens also receive merge and exchange entries.
 * buildDataChanges runs after construction, picks the booking, booking-to-order or order
 * comparison, and returns one DataContentCache per kitchen.
 */
package vn.com.cyretro.qlnh.business;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderHistoryBL;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.ComparisonOrder;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.DataContent;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.DataContentCache;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.InventoryItemByKitchen;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.OrderChanged;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.OrderPropertyChanged;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.OrderWrapper;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.TransferOrMergerItem;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.OrderHistory;

/**
 * Phát hiện thay đổi trên đơn và đặt bàn
 */
public class OrderChangeDetector {
    // đơn mới nhất
    private OrderHistory newHistory;

    // đơn cũ
    private OrderHistory oldOrderHistory;

    /**
     * Parsed form of newHistory's JSON. buildDataChanges reads its order or booking master as the
     * new side of every comparison.
     */
    private DataContent newContent;

    /**
     * Parsed form of oldOrderHistory's JSON. removeUnchangedDetails trims its detail list in
     * place, and collectOldKitchenIds writes kitchen assignments onto its details before the
     * snapshot is used in comparisons.
     */
    private DataContent oldContent;

    // bếp của các đơn con
    private HashSet<String> childKitchenIds;

    // hash bếp cần in
    private HashSet<String> targetKitchenIds;

    // lịch sử con
    private List<OrderHistory> childHistories;

    // đơn con
    private List<OrderWrapper> childWrappers;

    // có lịch sử con
    private boolean hasChildHistories;

    // ref phiếu
    private String refId;

    // chỉ có phiếu đặt bàn
    private boolean isBookingOnly;

    // đang chuyển đặt bàn thành đơn hàng
    private boolean isBookingToOrder;

    // đang thực hiện nhận bàn đặt
    private boolean isCheckingTable;

    // ref id lịch sử cũ
    private String orderRefId;

    /**
     * Khởi tạo OrderChangeDetector
     *
     * @param historyID ref id của phiếu
     * @param isBookingOnly có chỉ đặt bàn thôi hay không
     * @param isCheckingTable có đang nhận bàn đặt hay không
     * @param oldOrOrderHistoryRefId OrderHistoryRefId dùng để lấy lịch sử cũ
     */
    public OrderChangeDetector(String historyID, boolean isBookingOnly, boolean isCheckingTable, String oldOrOrderHistoryRefId) {
        // Any exception in the steps below is logged and swallowed, and the fields not reached
        // stay null. buildDataChanges then returns null when oldOrderHistory or oldContent is
        // missing, and yields no parent entries when targetKitchenIds is null.
        try {
            refId = historyID;
            this.isBookingOnly = isBookingOnly;
            orderRefId = oldOrOrderHistoryRefId;
            this.isCheckingTable = isCheckingTable;
            // lấy data trong lịch sử
            loadHistories();
            // Both snapshots are needed. loadHistories sets them only when two histories exist, or
            // when one history exists while checking in a booked table and the booking history is
            // found through orderRefId. loadHistories must run before collectOldKitchenIds because
            // it may set isBookingToOrder, which decides which detail list that method reads.
            if (newHistory != null && oldOrderHistory != null) {
                // đọc data 2 phiếu
                oldContent = GsonHelper.getDefaultGson().fromJson(oldOrderHistory.getDataContent(), DataContent.class);
                // removeUnchangedDetails runs on these parsed objects before collectOldKitchenIds.
                // As a result, old details that the new snapshot shows as not sent, served or
                // cancelled never contribute a kitchen.
                newContent = GsonHelper.getDefaultGson().fromJson(newHistory.getDataContent(), DataContent.class);
                // bỏ chi tiết chưa gửi, đã phục vụ hoặc đã huỷ
                removeUnchangedDetails(oldContent, newContent);
                // lấy bếp từ lịch sử cũ
                HashSet<String> oldCollectKitchenIds = collectOldKitchenIds();
                // Bookings have no child histories. For orders, every child history of this ref ID
                // is loaded. hasChildHistories, childWrappers and childKitchenIds are set only
                // when at least one child history exists; otherwise childKitchenIds stays null and
                // excludeChildKitchens keeps the old kitchen set as it is.
                if (!this.isBookingOnly) {
                    childHistories =
                            SQLiteOrderHistoryBL.getInstance().getAllChildOrderHistoryByOrderHistoryID(historyID);
                    // có lịch sử con không
                    if (childHistories != null && !childHistories.isEmpty()) {
                        // childWrappers must be built before collectKitchenIds, which reads their
                        // detail lists and writes kitchen assignments onto those same detail
                        // objects. buildTransferItems later copies those details, assignments
                        // included, and filterDetailsByKitchen reads the assignments to route each
                        // detail.
                        hasChildHistories = true;
                        // tách ra từng đơn
                        childWrappers = buildChildWrappers();
                        // bếp của đơn con
                        childKitchenIds = collectKitchenIds(childWrappers);
                    }
                }
                // bỏ bếp của đơn con
                targetKitchenIds = excludeChildKitchens(oldCollectKitchenIds);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }



    /**
     * Khởi tạo OrderChangeDetector
     *
     * @param history OrderHistory
     */
    public OrderChangeDetector(OrderHistory history) {
        // Works from a history passed in rather than from the newest two rows. The old snapshot is
        // whatever loadOldHistory finds for the same ref ID and history date. Child histories are
        // fetched by ref ID and the two snapshot dates, both formatted with millisecond precision.
        try {
            refId = history.getRefID();
            newHistory = history;
            loadOldHistory(history);
            // Only the old snapshot is checked here because newHistory comes from the argument. A
            // null argument throws at getRefID, and the exception is logged.
            if (oldOrderHistory != null) {
                oldContent = GsonHelper.getDefaultGson().fromJson(oldOrderHistory.getDataContent(), DataContent.class);
                newContent = GsonHelper.getDefaultGson().fromJson(history.getDataContent(), DataContent.class);
                removeUnchangedDetails(oldContent, newContent);
                HashSet<String> oldCollectKitchenIds = collectOldKitchenIds();
                // isBookingOnly and isCheckingTable are never assigned in this constructor, so
                // both keep the default false. This path therefore always reads order details,
                // always looks up child histories, and buildDataChanges always takes the plain
                // order branch.
                if (!isBookingOnly) {
                    childHistories =
                            SQLiteOrderHistoryBL.getInstance().getAllChildBetweenTwoOrderHistory(
                                    CommonUtils.formatDateWithPattern(oldOrderHistory.getHistoryDate(), "yyyy-MM-dd HH:mm:ss.SSS"),
                                    CommonUtils.formatDateWithPattern(newHistory.getHistoryDate(), "yyyy-MM-dd HH:mm:ss.SSS"),
                                    refId);
                    if (childHistories != null && !childHistories.isEmpty()) {
                        hasChildHistories = true;
                        childWrappers = buildChildWrappers();
                        childKitchenIds = collectKitchenIds(childWrappers);
                    }
                }
                // Same exclusion as in the other constructor. It also runs when no child history
                // exists, in which case the old kitchen set is used unchanged.
                targetKitchenIds = excludeChildKitchens(oldCollectKitchenIds);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * xây dựng đơn hàng để hiển thị thay đổi (gộp đơn, chuyển món)
     *
     * @param kitchenId ID bếp
     * @param orderWrappers wrapper đơn
     */
    private List<TransferOrMergerItem> buildTransferItems(List<OrderWrapper> orderWrappers, String kitchenId) {
        // A null wrapper list gives null, not an empty list. exchangeItemChange and
        // mergeOrderChange then leave the transfer list unset on their entry.
        if (orderWrappers == null) return null;
        try {
            List<TransferOrMergerItem> transferOrMergerItems = new ArrayList<>();
            for (OrderWrapper item : orderWrappers) {
                Order order = item.getOrder();
                if (order != null) {
                    List<OrderDetail> details = item.getListOrderDetails();
                    // sao chép qua json
                    Type type = new TypeToken<List<OrderDetail>>() {
                    }.getType();
                    // The Gson round trip produces new OrderDetail objects, so the grouping and
                    // filtering below work on copies. The wrapper's own details stay untouched,
                    // and they are reused for every kitchen in the child kitchen loops.
                    details = GsonHelper.getDefaultGson().fromJson(GsonHelper.getDefaultGson().toJson(details),
                            type);
                    // chỉ lấy món được chế biến ở bếp
                    details = filterDetailsByKitchen(DetailHelper.groupOrderDetailsFlagged(details, true, true), kitchenId);
                    if (details == null || details.isEmpty()) continue;
                    // Entries are keyed by order ID. A wrapper whose order already has an entry
                    // appends its details to that entry; otherwise a new entry is added at the
                    // end. Example: wrappers for orders A, B, A give two entries: A holding both
                    // detail sets in wrapper order, then B.
                    if (transferOrMergerItems.isEmpty()) {
                        transferOrMergerItems.add(new TransferOrMergerItem(toOrderChanged(order), details));
                    } else {
                        boolean isExists = false;
                        for (TransferOrMergerItem mergerItem : transferOrMergerItems) {
                            // gộp chi tiết vào đơn đã có
                            if (TextUtils.equals(mergerItem.getOrderChanged().getOrderID(), order.getOrderID())) {
                                isExists = true;
                                List<OrderDetail> orderDetails = mergerItem.getListOrderDetails();
                                // If an existing entry has a null detail list, a new list is
                                // created before appending, and the entry is updated through
                                // setListOrderDetails.
                                if (orderDetails == null) {
                                    orderDetails = new ArrayList<>();
                                }
                                orderDetails.addAll(details);
                                mergerItem.setListOrderDetails(orderDetails);
                                break;
                            }
                        }
                        if (!isExists) {
                            transferOrMergerItems.add(new TransferOrMergerItem(toOrderChanged(order), details));
                        }

                    }
                }
            }
            // The list may be empty when no wrapper has details for this kitchen; callers attach
            // it regardless.
            return transferOrMergerItems;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * bỏ bếp của đơn con khỏi danh sách bếp
     */
    private HashSet<String> excludeChildKitchens(HashSet<String> allKitchens) {
        // Returns the set difference: every old kitchen ID that is not in childKitchenIds. With
        // old {K1,K2,K3} and child {K2}, the result is {K1,K3}. When childKitchenIds is null the
        // input set itself is returned rather than a new one, and a null input gives null.
        if (allKitchens != null) {
            if (childKitchenIds != null) {
                HashSet<String> parentKitchens = new HashSet<>();
                for (String itemId : allKitchens) {
                    boolean isContain = false;
                    // The inner scan compares with TextUtils.equals, which works like a contains
                    // check on the child set and also lets two null IDs match.
                    for (String id : childKitchenIds) {
                        if (TextUtils.equals(id, itemId)) {
                            isContain = true;
                            break;
                        }
                    }
                    if (!isContain) {
                        parentKitchens.add(itemId);
                    }
                }
                return parentKitchens;
            } else return allKitchens;
        } else return null;
    }

    /**
     * lọc theo loại thao tác
     *
     * @param action loại thay đổi
     * @param orderWrappers wrapper đơn
     */
    public static List<OrderWrapper> filterByAction(List<OrderWrapper> orderWrappers,
                                                    OrderHistory.EActionType action) {
        // Returns null, not an empty list, when either argument is null. Otherwise it returns a
        // new list of the wrappers whose action type is the requested one, in input order;
        // CollectionUtils.select appends each match to result.
        if (orderWrappers == null || action == null) return null;
        List<OrderWrapper> result = new ArrayList<>();
        CollectionUtils.select(orderWrappers, new Predicate<OrderWrapper>() {
            @Override
            public boolean evaluate(OrderWrapper object) {
                return object.getEActionType() == action;
            }
        }, result);
        return result;
    }

    /**
     * Lấy hash bếp
     *
     * @param wrappers wrapper đơn
     */
    private HashSet<String> collectKitchenIds(List<OrderWrapper> wrappers) {
        // Null or empty input gives null, which keeps childKitchenIds null. The result collects
        // kitchens from the child details whose status is not cancelled, not sent or served.
        if (wrappers == null || wrappers.isEmpty()) return null;
        try {
            HashSet<String> kitchenIds = new HashSet<>();
            for (OrderWrapper item : wrappers) {
                List<OrderDetail> orderDetailList = item.getListOrderDetails();
                if (orderDetailList != null) {
                    StringBuilder inventoryItems = new StringBuilder();
                    for (OrderDetail model : orderDetailList) {
                        // The status decides whether a detail is routed at all. Switching on a
                        // null status throws, and the catch below then returns null for the whole
                        // set.
                        switch (model.getEOrderDetailStatus()) {
                            // bỏ qua món chưa gửi, đã phục vụ, đã huỷ
                            case CANCELED:
                            case NOT_SEND:
                            case SERVED:
                                break;
                            default:
                                // có bếp gán
                                boolean isHandled = false;
                                // Explicit print kitchen IDs take priority. A detail with either
                                // ID set adds that ID directly and is left out of the item lookup.
                                if (!TextUtils.isEmpty(model.getPrintKitchenBarID())) {
                                    isHandled = true;
                                    kitchenIds.add(model.getPrintKitchenBarID());
                                }
                                if (!TextUtils.isEmpty(model.getOtherPrintKitchenBarID())) {
                                    isHandled = true;
                                    kitchenIds.add(model.getOtherPrintKitchenBarID());
                                }
                                // Details without explicit kitchens are batched into one
                                // underscore-joined item ID string; items I1 and I2 give "I1_I2_".
                                // This lets the inventory lookup run once per wrapper instead of
                                // once per detail.
                                if (!isHandled) {
                                    // nối ID món, phân cách bằng _
                                    inventoryItems.append(model.getItemID()).append("_");
                                }
                                break;
                        }
                    }
                    // check bếp
                    if (!TextUtils.isEmpty(inventoryItems.toString())) {
                        List<InventoryItemByKitchen> inventoryItemByKitchens =
                                SQLiteInventoryItemBL.getInstance().getListKitchenByItemID(inventoryItems.toString());
                        // The second pass walks the same details and skips those with explicit
                        // kitchen IDs. For the rest, it writes the matched kitchen onto the detail
                        // itself, which is the field filterDetailsByKitchen reads later to choose
                        // details for each kitchen.
                        if (inventoryItemByKitchens != null) {
                            boolean isAllowPrintReSend =
                                    PermissionManager.getInstance().isMultiServeDishAllowed();
                            for (OrderDetail model : orderDetailList) {
                                if (!TextUtils.isEmpty(model.getPrintKitchenBarID()) ||
                                        !TextUtils.isEmpty(model.getOtherPrintKitchenBarID())) continue;
                                // With the multi-kitchen permission, every matching kitchen goes
                                // into listKitchenID as a comma-separated string, and an ID
                                // already contained in that string is skipped. Example: lookup
                                // rows K1 for item A, K2 for item B, K3 for item A give "K1,K3"
                                // for a detail of A. A comma follows an ID only when its row is
                                // not the last row of the lookup list.
                                if (isAllowPrintReSend) {
                                    // in nhiều bếp theo nhu cầu
                                    StringBuilder listKitchenIdsOfItem = new StringBuilder();
                                    int index = 0;
                                    for (InventoryItemByKitchen item1 : inventoryItemByKitchens) {
                                        if (TextUtils.equals(model.getItemID(), item1.getInventoryItemID()) &&
                                                !listKitchenIdsOfItem.toString().contains(item1.getKitchenID())) {
                                            listKitchenIdsOfItem.append(item1.getKitchenID());
                                            kitchenIds.add(item1.getKitchenID());
                                            if (index < inventoryItemByKitchens.size() - 1)
                                                listKitchenIdsOfItem.append(",");
                                        }
                                        index++;
                                    }
                                    // gán
                                    model.setListKitchenID(listKitchenIdsOfItem.toString());
                                } else {
                                    // Without the permission, only the first lookup row for the
                                    // item counts. Its kitchen is stored as inventoryItemKitchenID
                                    // and added to the set.
                                    for (InventoryItemByKitchen item1 : inventoryItemByKitchens) {
                                        if (TextUtils.equals(model.getItemID(), item1.getInventoryItemID())) {
                                            model.setInventoryItemKitchenID(item1.getKitchenID());
                                            kitchenIds.add(model.getInventoryItemKitchenID());
                                            break;
                                        }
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
        return null;
    }

    /**
     * Lấy hash bếp từ dữ liệu cũ (đặt bàn hoặc đơn hàng)
     */
    private HashSet<String> collectOldKitchenIds() {
        // When the history is booking-only or a booking is being turned into an order, the old
        // snapshot holds a booking, so the booking details are read; otherwise the order details
        // are read. A null helper result, a null oldContent or an exception all give null, which
        // leaves targetKitchenIds null through excludeChildKitchens.
        try {
            if (oldContent != null) {
                if (isBookingOnly || isBookingToOrder) {
                    HashSet<String> kitchenIds = collectBookingKitchenIds(oldContent);
                    if (kitchenIds != null) return kitchenIds;
                } else {
                    HashSet<String> kitchenIds = collectOrderKitchenIds(oldContent);
                    if (kitchenIds != null) return kitchenIds;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Lấy hash bếp cho đặt bàn
     *
     * @param oldContent data cũ
     */
    private HashSet<String> collectBookingKitchenIds(DataContent oldContent) {
        // Routes booking details the same two-pass way as collectKitchenIds, with two differences.
        // Under the multi-kitchen permission the lookup also returns service areas, and the old
        // snapshot JSON is rewritten afterwards. A null booking detail list gives null.
        try {
            List<BookingDetail> bookingDetailList = oldContent.getListBookingDetail();
            if (bookingDetailList != null) {
                HashSet<String> kitchenIds = new HashSet<>();
                StringBuilder inventoryItems = new StringBuilder();
                for (BookingDetail model : bookingDetailList) {
                    switch (model.geteBookingDetailStatus()) {
                        case CANCELED:
                        case NOT_SEND:
                        case SERVED:
                            break;
                        default:
                            // có bếp gán
                            boolean isHandled = false;
                            if (!TextUtils.isEmpty(model.getPrintKitchenBarID())) {
                                isHandled = true;
                                kitchenIds.add(model.getPrintKitchenBarID());
                            }
                            if (!TextUtils.isEmpty(model.getOtherPrintKitchenBarID())) {
                                isHandled = true;
                                kitchenIds.add(model.getOtherPrintKitchenBarID());
                            }
                            if (!isHandled) {
                                // nối ID món, phân cách bằng _
                                inventoryItems.append(model.getItemID()).append("_");
                            }
                            break;
                    }
                }
                // check bếp
                if (!TextUtils.isEmpty(inventoryItems.toString())) {
                    List<InventoryItemByKitchen> inventoryItemByKitchens;
                    boolean isAllowPrintReSend =
                            PermissionManager.getInstance().isMultiServeDishAllowed();
                    // The query depends on the permission because only the multi-kitchen branch
                    // below reads area service IDs from the lookup rows.
                    if (isAllowPrintReSend) {
                        inventoryItemByKitchens =
                                SQLiteInventoryItemBL.getInstance().getKitchenAndAreaListByInventoryItemIDForPrintOrderChange(inventoryItems.toString());
                    } else {
                        inventoryItemByKitchens =
                                SQLiteInventoryItemBL.getInstance().getListKitchenByItemID(inventoryItems.toString());
                    }

                    if (inventoryItemByKitchens != null) {
                        for (BookingDetail model : bookingDetailList) {
                            if (!TextUtils.isEmpty(model.getPrintKitchenBarID()) ||
                                    !TextUtils.isEmpty(model.getOtherPrintKitchenBarID())) continue;
                            if (isAllowPrintReSend) {
                                // in nhiều bếp theo nhu cầu
                                StringBuilder listKitchenIdsOfItem = new StringBuilder();
                                int index = 0;
                                for (InventoryItemByKitchen item1 : inventoryItemByKitchens) {
                                    if (TextUtils.equals(model.getItemID(), item1.getInventoryItemID()) &&
                                            !listKitchenIdsOfItem.toString().contains(item1.getKitchenID())) {
                                        listKitchenIdsOfItem.append(item1.getKitchenID());
                                        String areasID = "";
                                        // A row with a blank area is given the constant ID shown
                                        // here. Such a row adds its kitchen for every detail,
                                        // while a row with any other area adds its kitchen only
                                        // when that area equals the detail's area service ID. The
                                        // kitchen is appended to the detail's listKitchenID in
                                        // both cases, so that string can name a kitchen the
                                        // returned set does not contain.
                                        if (CommonUtils.isNullOrBlank(item1.getAreaServiceID())) {
                                            areasID = "00000000-0000-0000-0000-000000000000";
                                        } else areasID = item1.getAreaServiceID();
                                        if (TextUtils.equals(model.getAreaServiceID(), areasID) || TextUtils.equals(areasID, "00000000-0000-0000-0000-000000000000")) {
                                            kitchenIds.add(item1.getKitchenID());
                                        }
                                        if (index < inventoryItemByKitchens.size() - 1)
                                            listKitchenIdsOfItem.append(",");
                                    }
                                    index++;
                                }
                                // gán
                                model.setListKitchenID(listKitchenIdsOfItem.toString());
                            } else {
                                // Without the permission, area is not considered: the first row
                                // for the item sets inventoryItemKitchenID and adds that kitchen.
                                for (InventoryItemByKitchen item1 : inventoryItemByKitchens) {
                                    if (TextUtils.equals(model.getItemID(), item1.getInventoryItemID())) {
                                        model.setInventoryItemKitchenID(item1.getKitchenID());
                                        kitchenIds.add(model.getInventoryItemKitchenID());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // The assigned kitchens are written back. The list is set again on oldContent,
                    // and oldOrderHistory's data content is replaced by the new JSON, so the
                    // history object held here now carries listKitchenID or
                    // inventoryItemKitchenID. This happens only when a lookup ran, that is, when
                    // at least one detail lacked explicit kitchen IDs.
                    oldContent.setListBookingDetail(bookingDetailList);
                    // json
                    oldOrderHistory.setDataContent(GsonHelper.getDefaultGson().toJson(oldContent));
                }
                return kitchenIds;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }


    /**
     * Lấy hash bếp cho đơn hàng cũ
     *
     * @param oldContent data cũ
     */
    private HashSet<String> collectOrderKitchenIds(DataContent oldContent) {
        // Order counterpart of collectBookingKitchenIds: it reads getListOrderDetail, applies the
        // same status filter, area rule and permission split, and writes the order detail list and
        // the JSON back.
        try {
            List<OrderDetail> orderDetailList = oldContent.getListOrderDetail();
            if (orderDetailList != null) {
                HashSet<String> kitchenIds = new HashSet<>();
                StringBuilder inventoryItems = new StringBuilder();
                for (OrderDetail model : orderDetailList) {
                    switch (model.getEOrderDetailStatus()) {
                        case CANCELED:
                        case NOT_SEND:
                        case SERVED:
                            break;
                        default:
                            // có bếp gán
                            boolean isHandled = false;
                            if (!TextUtils.isEmpty(model.getPrintKitchenBarID())) {
                                isHandled = true;
                                kitchenIds.add(model.getPrintKitchenBarID());
                            }
                            if (!TextUtils.isEmpty(model.getOtherPrintKitchenBarID())) {
                                isHandled = true;
                                kitchenIds.add(model.getOtherPrintKitchenBarID());
                            }
                            if (!isHandled) {
                                // nối ID món, phân cách bằng _
                                inventoryItems.append(model.getItemID()).append("_");
                            }
                            break;
                    }
                }
                boolean isAllowPrintReSend = PermissionManager.getInstance()
                        .isMultiServeDishAllowed();
                // check bếp
                if (!TextUtils.isEmpty(inventoryItems.toString())) {
                    // The permission was read before this check, so the choice between the
                    // area-aware query and the plain item query matches the branch taken for each
                    // detail below.
                    List<InventoryItemByKitchen> inventoryItemByKitchens;
                    if (isAllowPrintReSend) {
                        inventoryItemByKitchens =
                                SQLiteInventoryItemBL.getInstance().getKitchenAndAreaListByInventoryItemIDForPrintOrderChange(inventoryItems.toString());
                    } else {
                        inventoryItemByKitchens =
                                SQLiteInventoryItemBL.getInstance().getListKitchenByItemID(inventoryItems.toString());
                    }

                    if (inventoryItemByKitchens != null) {
                        for (OrderDetail model : orderDetailList) {
                            if (!TextUtils.isEmpty(model.getPrintKitchenBarID()) ||
                                    !TextUtils.isEmpty(model.getOtherPrintKitchenBarID())) continue;
                            if (isAllowPrintReSend) {
                                // in nhiều bếp theo nhu cầu
                                StringBuilder listKitchenIdsOfItem = new StringBuilder();
                                int index = 0;
                                for (InventoryItemByKitchen item1 : inventoryItemByKitchens) {
                                    if (TextUtils.equals(model.getItemID(), item1.getInventoryItemID()) &&
                                            !listKitchenIdsOfItem.toString().contains(item1.getKitchenID())) {
                                        listKitchenIdsOfItem.append(item1.getKitchenID());
                                        String areasID = "";
                                        if (CommonUtils.isNullOrBlank(item1.getAreaServiceID())) {
                                            areasID = "00000000-0000-0000-0000-000000000000";
                                        } else areasID = item1.getAreaServiceID();
                                        // Same area rule as for bookings: a row with a non-blank
                                        // area adds its kitchen only when that area equals the
                                        // detail's area service ID.
                                        if (TextUtils.equals(model.getAreaServiceID(), areasID) || TextUtils.equals(areasID, "00000000-0000-0000-0000-000000000000")) {
                                            kitchenIds.add(item1.getKitchenID());
                                        }
                                        if (index < inventoryItemByKitchens.size() - 1)
                                            listKitchenIdsOfItem.append(",");
                                    }
                                    index++;
                                }
                                // gán
                                model.setListKitchenID(listKitchenIdsOfItem.toString());
                            } else {
                                for (InventoryItemByKitchen item1 : inventoryItemByKitchens) {
                                    if (TextUtils.equals(model.getItemID(), item1.getInventoryItemID())) {
                                        model.setInventoryItemKitchenID(item1.getKitchenID());
                                        kitchenIds.add(model.getInventoryItemKitchenID());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // oldContent is the same object the constructor stored, so after this write
                    // the field and oldOrderHistory's JSON both carry the kitchen assignments.
                    oldContent.setListOrderDetail(orderDetailList);
                    // json
                    oldOrderHistory.setDataContent(GsonHelper.getDefaultGson().toJson(oldContent));
                }
                return kitchenIds;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }


    /**
     * Xây dựng wrapper đơn con
     */
    private List<OrderWrapper> buildChildWrappers() {
        // Turns each child history into an OrderWrapper holding its order master and detail list,
        // tagged with that history's action type; filterByAction later uses the tag to separate
        // merges from item exchanges. Histories whose JSON or order master is null are skipped. An
        // exception ends the loop but keeps the wrappers already built.
        List<OrderWrapper> orderWrappers = new ArrayList<>();
        try {
            for (OrderHistory item : childHistories) {
                DataContent data = GsonHelper.getDefaultGson().fromJson(item.getDataContent(), DataContent.class);
                if (data != null) {
                    Order order = data.getOrderMaster();
                    if (order != null) {
                        OrderWrapper model = new OrderWrapper(order,
                                data.getListOrderDetail());
                        // gán cờ menu cho các món
                        fillMenuFlags(model.getListOrderDetails());
                        model.setEActionType(item.getEActionType());
                        orderWrappers.add(model);
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return orderWrappers;
    }

    /**
     * lấy lịch sử dựa theo ref id <br/>
     */
    private void loadHistories() {
        // The query depends on whether the ref ID has already been printed. In both cases the
        // first list entry becomes the new snapshot and the second becomes the old one.
        try {
            List<OrderHistory> list;
            if (SQLiteOrderHistoryBL.getInstance().checkOrderOrBookingIsPrinted(refId)) {
                list = SQLiteOrderHistoryBL.getInstance().getTwoOrderHistoryByRefIDForPrinted(refId);
            } else {
                list = SQLiteOrderHistoryBL.getInstance().getTwoOrderHistoryByRefIDForNotPrint(refId);
            }
            if (list != null) {

                // With a single history while checking in a booked table, the old snapshot is the
                // history found by orderRefId, and isBookingToOrder is set so that
                // collectOldKitchenIds and buildDataChanges treat that snapshot as a booking. With
                // one history in any other case, or an empty list, both snapshots stay null and
                // nothing is compared.
                if (list.size() == 1 && isCheckingTable == true) {
                    OrderHistory oldOrHistory = SQLiteOrderHistoryBL.getInstance().getOrderHistoryByRefID(orderRefId);
                    if (oldOrHistory != null) {
                        isBookingToOrder = true;
                        newHistory = list.get(0);
                        oldOrderHistory = oldOrHistory;
                    }
                } else if (list.size() >= 2) {
                    newHistory = list.get(0);
                    oldOrderHistory = list.get(1);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Load cũ
     */
    private void loadOldHistory(OrderHistory history) {
        // Any failure is logged and leaves oldOrderHistory null, which makes the constructor skip
        // all parsing and kitchen work.
        try {
            oldOrderHistory =
                    SQLiteOrderHistoryBL.getInstance().getOldOrderHistoryByRefID(history.getRefID(), history.getHistoryDate());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * có thay đổi  <br/>
     */
    private boolean isBookingOrderChanged(Booking oldBooking, Order newOrder) {
        // Copies the new order into a ComparisonOrder and turns an empty table name or request
        // description into null. It then builds the comparison form of the old booking for the new
        // order's type and reports a change when the two JSON strings differ. Only fields that
        // exist on ComparisonOrder take part. An exception counts as no change, which suppresses
        // the parent-kitchen entries in collectBookingOrderChanges.
        try {
            ComparisonOrder clone = new ComparisonOrder();
            ObjectFieldCopier.copyFields(clone, newOrder);
            // chuỗi rỗng thành null để so sánh
            if (TextUtils.isEmpty(clone.getTableName())) {
                clone.setTableName(null);
            }
            if (TextUtils.isEmpty(clone.getRequestDescription())) {
                clone.setRequestDescription(null);
            }
            ComparisonOrder oldClone =
                    OrderHistoryHelper.toComparisonOrder(oldBooking, newOrder.getOrderType());
            boolean result;
            // kiểm tra thay đổi
            result = !TextUtils.equals(GsonHelper.getDefaultGson().toJson(oldClone),
                    GsonHelper.getDefaultGson().toJson(clone));
            return result;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    /**
     * Đã thay đổi order <br/>
     */
    private boolean isOrderChanged(Order oldOrder, Order newOrder) {
        // Same JSON comparison as isBookingOrderChanged, but both sides are copied from orders and
        // both are normalized. Example: an old order with table name "" and a new one with a null
        // table name, all other fields equal, compare as unchanged, so no parent entries are
        // built.
        try {
            ComparisonOrder newClone = new ComparisonOrder();
            ObjectFieldCopier.copyFields(newClone, newOrder);
            // chuỗi rỗng thành null để so sánh
            if (TextUtils.isEmpty(newClone.getTableName())) {
                newClone.setTableName(null);
            }
            if (TextUtils.isEmpty(newClone.getRequestDescription())) {
                newClone.setRequestDescription(null);
            }
            ComparisonOrder oldClone = new ComparisonOrder();
            ObjectFieldCopier.copyFields(oldClone, oldOrder);
            // chuỗi rỗng thành null để so sánh
            if (TextUtils.isEmpty(oldClone.getTableName())) {
                oldClone.setTableName(null);
            }
            if (TextUtils.isEmpty(oldClone.getRequestDescription())) {
                oldClone.setRequestDescription(null);
            }
            boolean result;
            // kiểm tra thay đổi
            result = !TextUtils.equals(GsonHelper.getDefaultGson().toJson(oldClone),
                    GsonHelper.getDefaultGson().toJson(newClone));
            return result;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    /**
     * bỏ khỏi danh sách cũ các chi tiết mà ở dữ liệu mới chưa gửi, đã phục vụ hoặc đã huỷ
     */
    private void removeUnchangedDetails(DataContent oldPack, DataContent newPack) {
        // Changes oldPack's detail list in place. An old detail is dropped when the new snapshot
        // has a detail with the same ID whose status is not sent, served or cancelled; old details
        // with no match are kept. Example: old [D1,D2] and new [D1 sent, D2 cancelled] leave old
        // as [D1].
        if (oldPack == null || newPack == null) return;
        try {
            List<OrderDetail> oldDetails = oldPack.getListOrderDetail();
            List<OrderDetail> newDetails = newPack.getListOrderDetail();
            if (oldDetails == null || newDetails == null) return;
            // Walking the old list from the end means remove(i) only shifts indices that were
            // already visited, and the break stops at the first matching new detail.
            for (int i = oldDetails.size() - 1; i >= 0; i--) {
                OrderDetail oldItem = oldDetails.get(i);
                for (int j = newDetails.size() - 1; j >= 0; j--) {
                    OrderDetail newItem = newDetails.get(j);
                    if (TextUtils.equals(newItem.getOrderDetailID(), oldItem.getOrderDetailID())) {
                        OrderDetailStatus status = newItem.getEOrderDetailStatus();
                        if (status == OrderDetailStatus.NOT_SEND ||
                                status == OrderDetailStatus.SERVED ||
                                status == OrderDetailStatus.CANCELED) {
                            oldDetails.remove(i);
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Gán cờ isMenu cho các món thêm<br/>
     *
     * @param orderDetails chi tiết đơn hàng
     */
    private void fillMenuFlags(List<OrderDetail> orderDetails) throws UnsupportedEncodingException {
        // Joins every non-empty addition ID with a trailing semicolon, for example "A1;A2;", and
        // fetches the matching rows in one query. Each input detail with an addition ID then takes
        // the isMenu flag of the matching rows; when several rows match, the last one wins because
        // the inner loop does not break.
        StringBuilder extraIds = new StringBuilder();
        for (OrderDetail item : orderDetails) {
            if (!TextUtils.isEmpty(item.getInventoryItemAdditionID())) {
                extraIds.append(item.getInventoryItemAdditionID()).append(";");
            }
        }
        // Có phải chọn từ menu không
        List<OrderDetail> exInfoDetails =
                SQLiteOrderBL.getInstance().getExInfoReSentKitchenBarByListInventoryItemAdditionID(extraIds.toString());
        if (exInfoDetails != null && !exInfoDetails.isEmpty()) {
            for (OrderDetail detail : orderDetails) {
                if (!TextUtils.isEmpty(detail.getInventoryItemAdditionID())) {
                    for (OrderDetail detailEx : exInfoDetails) {
                        if (TextUtils.equals(detail.getInventoryItemAdditionID(),
                                detailEx.getInventoryItemAdditionID())) {
                            detail.setMenu(detailEx.isMenu());
                        }
                    }
                }

            }
        }
    }

    /**
     * Đổi tên khách <br/>
     */
    private OrderPropertyChanged changeCustomerName(Booking oldBooking, Booking newBooking) {
        // A change is reported only when the customer ID differs. Each side is shown as "name
        // (phone)" when a phone is present, otherwise as the name alone. Example: old name N1 with
        // phone P1 gives "N1 (P1)", and new name N2 with no phone gives "N2".
        try {
            if (!TextUtils.equals(oldBooking.getCustomerID(), newBooking.getCustomerID())) {
                OrderPropertyChanged result = new OrderPropertyChanged();
                result.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.CHANGE_CUSTOMER_NAME);
                result.setOldContent(!TextUtils.isEmpty(oldBooking.getCustomerTel()) ?
                        String.format("%s (%s)", oldBooking.getCustomerName(), oldBooking.getCustomerTel()) :
                        oldBooking.getCustomerName());
                result.setNewContent(!TextUtils.isEmpty(newBooking.getCustomerTel()) ?
                        String.format("%s (%s)", newBooking.getCustomerName(), newBooking.getCustomerTel()) :
                        newBooking.getCustomerName());
                return result;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * Đổi người phục vụ trên đặt bàn <br/>
     */
    private OrderPropertyChanged changeEmployee(Booking oldBooking, Order newOrder) {
        // Compares the employee IDs of the old booking and the new order. The entry's old content
        // is the booking's employee ID, and its new content is the new order's employee name.
        try {
            if (!TextUtils.equals(oldBooking.getEmployeeID(),
                    newOrder.getEmployeeID())) {
                OrderPropertyChanged result = new OrderPropertyChanged();
                result.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.CHANGE_EMPLOYEE_SERVE);
                result.setOldContent(oldBooking.getEmployeeID());
                result.setNewContent(newOrder.getEmployeeName());
                return result;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * chuyển món <br/>
     */
    private OrderPropertyChanged exchangeItemChange(List<OrderWrapper> orderWrappers, String kitchenId) {
        // Keeps only child wrappers whose action is EXCHANGE_ITEM. When any exist, the entry is
        // returned even if the transfer list for this kitchen is empty or null. Callers then set
        // the entry's new content to the new table name.
        if (orderWrappers == null) return null;
        try {
            // lọc theo thao tác chuyển món
            List<OrderWrapper> wrappers = filterByAction(orderWrappers, OrderHistory.EActionType.EXCHANGE_ITEM);
            if (wrappers != null && !wrappers.isEmpty()) {
                OrderPropertyChanged result = new OrderPropertyChanged();
                result.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.EXCHANGE_ITEM);
                List<TransferOrMergerItem> transferOrMergerItems = buildTransferItems(wrappers, kitchenId);
                if (transferOrMergerItems != null) {
                    result.setListTransferOrMergerItems(transferOrMergerItems);
                }
                return result;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * gộp đơn
     *
     * @param kitchenId   bếp in phiếu
     * @param orderWrappers ds wrapper đơn
     */
    private OrderPropertyChanged mergeOrderChange(List<OrderWrapper> orderWrappers, String kitchenId) {
        // Works like exchangeItemChange but keeps MERGE_ORDER wrappers and produces a MERGE_ORDER
        // entry whose transfer items are the merged orders' details for this kitchen.
        if (orderWrappers == null) return null;
        try {
            // xây dựng phiếu in gộp đơn
            List<OrderWrapper> wrappers = filterByAction(orderWrappers, OrderHistory.EActionType.MERGE_ORDER);
            if (wrappers != null && !wrappers.isEmpty()) {
                OrderPropertyChanged result = new OrderPropertyChanged();
                result.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.MERGE_ORDER);
                List<TransferOrMergerItem> transferOrMergerItems = buildTransferItems(wrappers, kitchenId);
                if (transferOrMergerItems != null) {
                    result.setListTransferOrMergerItems(transferOrMergerItems);
                }
                return result;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * Đổi thời gian đến <br/>
     */
    private OrderPropertyChanged changeFromTime(Booking oldBooking, Booking newBooking) {
        // Change detection is left to OrderHistoryHelper.hasFromTimeChanged. Each side is rendered
        // as the short date followed by the preference-formatted date in parentheses.
        try {
            if (OrderHistoryHelper.hasFromTimeChanged(oldBooking, newBooking)) {
                OrderPropertyChanged result = new OrderPropertyChanged();
                result.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.FROM_TIME);
                result.setOldContent(String.format("%s (%s)",
                        DateUtils2.formatDateShort(oldBooking.getFromTime()),
                        DateUtils2.formatDateByPreference(oldBooking.getFromTime())));
                result.setNewContent(String.format("%s (%s)",
                        DateUtils2.formatDateShort(newBooking.getFromTime()),
                        DateUtils2.formatDateByPreference(newBooking.getFromTime())));
                return result;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * Đổi hạn giao hàng <br/>
     */
    private OrderPropertyChanged changeShippingDueDate(Order oldOrder, Order newOrder) {
        // Reported only when both orders have the same type and that type is DELIVERY, so a switch
        // to or from delivery is covered by the order-type entry instead. A null old due date
        // throws here, and after logging the method returns null.
        try {
            // chỉ với đơn giao hàng
            if (oldOrder.getEOrderType() == newOrder.getEOrderType() &&
                    newOrder.getEOrderType() == OrderType.DELIVERY) {
                if (oldOrder.getShippingDueDate().compareTo(newOrder.getShippingDueDate()) != 0) {
                    OrderPropertyChanged result = new OrderPropertyChanged();
                    result.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.SHIPPING_DUE_DATE);
                    result.setOldContent(String.format("%s (%s)",
                            DateUtils2.formatDateShort(oldOrder.getShippingDueDate()),
                            DateUtils2.formatDateByPreference(oldOrder.getShippingDueDate())));
                    result.setNewContent(String.format("%s (%s)",
                            DateUtils2.formatDateShort(newOrder.getShippingDueDate()),
                            DateUtils2.formatDateByPreference(newOrder.getShippingDueDate())));
                    return result;
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * Xử lý với đặt bàn <br/>
     *
     * @param oldBooking đặt bàn cũ
     * @param newBooking đặt bàn mới
     */
    private List<DataContentCache> collectBookingChanges(Booking oldBooking, Booking newBooking) {
        // Gathers booking changes in a fixed order: arrival time, number of people, customer name,
        // customer phone, table, kitchen note. One property list is shared by all caches, one
        // cache per parent kitchen, and each cache gets an order converted from the new booking
        // and typed BOOKING. Returns null, not an empty list, when nothing changed or no parent
        // kitchen exists.
        if (oldBooking == null || newBooking == null) return null;
        try {
            List<DataContentCache> cacheList = new ArrayList<>();
            List<OrderPropertyChanged> propertyChangedList = new ArrayList<>();
            OrderPropertyChanged from_time = changeFromTime(oldBooking, newBooking);
            // giờ đến
            if (from_time != null) propertyChangedList.add(from_time);
            OrderPropertyChanged number_of_people = changeNumberOfPeople(oldBooking, newBooking);
            // người
            if (number_of_people != null) propertyChangedList.add(number_of_people);
            OrderPropertyChanged customer_name = changeCustomerName(oldBooking, newBooking);
            // tên
            if (customer_name != null) propertyChangedList.add(customer_name);
            OrderPropertyChanged customer_tel = changeCustomerTel(oldBooking, newBooking);
            // sdt
            if (customer_tel != null) propertyChangedList.add(customer_tel);
            OrderPropertyChanged change_booking_table = changeBookingTable(oldBooking, newBooking);
            // bàn
            if (change_booking_table != null) propertyChangedList.add(change_booking_table);
            OrderPropertyChanged request_note = changeRequestNote(oldBooking, newBooking);
            // ghi chú
            if (request_note != null) propertyChangedList.add(request_note);
            // Only targetKitchenIds is used here. childKitchenIds stays null on this path because
            // child histories are read only when isBookingOnly is false.
            if (targetKitchenIds != null && !targetKitchenIds.isEmpty()) {
                if (!propertyChangedList.isEmpty()) {
                    // tạo cache
                    for (String item : targetKitchenIds) {
                        Order orderMaster = OrderConverter.toOrderFromBooking(newBooking);
                        orderMaster.setEOrderType(OrderType.BOOKING);
                        cacheList.add(new DataContentCache(item, propertyChangedList, orderMaster, newHistory));
                    }
                    return cacheList;
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * thay đổi booking sang order <br/>
     *
     * @param oldBooking đặt bàn
     * @param newOrder   đổi sang order
     */
    private List<DataContentCache> collectBookingOrderChanges(Booking oldBooking, Order newOrder) {
        // Parent kitchens get entries only when isBookingOrderChanged finds a difference, and
        // those entries never include merge or exchange items. Each child kitchen is checked
        // regardless of that result, with merge and exchange items filtered to that kitchen, so a
        // child kitchen can get entries even when no master field changed. The returned list may
        // be empty.
        if (oldBooking == null || newOrder == null) return null;
        try {
            List<DataContentCache> result = new ArrayList<>();
            if (isBookingOrderChanged(oldBooking, newOrder)) {
                if (targetKitchenIds != null && !targetKitchenIds.isEmpty()) {
                    // đặt bàn cũ và đơn mới
                    List<OrderPropertyChanged> propertyChangedList = collectBookingOrderProperties(oldBooking, newOrder, null , true);
                    // thêm cache
                    if (propertyChangedList != null && !propertyChangedList.isEmpty()) {
                        for (String item : targetKitchenIds) {
                            result.add(new DataContentCache(item, propertyChangedList, newOrder, newHistory));
                        }
                    }
                }
            }

            if (childKitchenIds != null && !childKitchenIds.isEmpty()) {
                // đặt bàn cũ và order mới
                for (String kitchenId : childKitchenIds) {
                    List<OrderPropertyChanged> propertyChangedList = collectBookingOrderProperties(oldBooking, newOrder, kitchenId, false);
                    if (propertyChangedList != null && !propertyChangedList.isEmpty()) {
                        result.add(new DataContentCache(kitchenId, propertyChangedList, newOrder, newHistory));

                    }
                }
            }

            return result;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * Lấy thay đổi đơn hàng <br/>
     *
     * @param oldBooking đặt bàn
     * @param newOrder   đổi sang order
     */
    private List<OrderPropertyChanged> collectBookingOrderProperties(Booking oldBooking, Order newOrder, String kitchenId, boolean isParent) {
        // The entries follow a fixed order: note, merge (children only), table, exchange (children
        // only), number of people, employee. The parent call passes a null kitchen and isParent
        // true, so both transfer lookups are skipped.
        if (oldBooking == null || newOrder == null) return null;
        try {
            List<OrderPropertyChanged> items = new ArrayList<>();
            OrderPropertyChanged changeBookingOrderNote = changeBookingOrderNote(oldBooking, newOrder);
            if (changeBookingOrderNote != null) items.add(changeBookingOrderNote);
            if (!isParent) {
                // gộp đơn
                OrderPropertyChanged mergeOrderChange = mergeOrderChange(childWrappers, kitchenId);
                if (mergeOrderChange != null) {
                    // The merge entry's new content is the table the merged items now belong to,
                    // taken from the new order.
                    mergeOrderChange.setNewContent(newOrder.getTableName());
                    items.add(mergeOrderChange);
                }
            }
            // bàn
            OrderPropertyChanged changeBookingOrderTable = changeBookingOrderTable(oldBooking, newOrder);
            if (changeBookingOrderTable != null) items.add(changeBookingOrderTable);
            // chuyển món
            if (!isParent) {
                OrderPropertyChanged exchangeItemChange = exchangeItemChange(childWrappers, kitchenId);
                if (exchangeItemChange != null) {
                    exchangeItemChange.setNewContent(newOrder.getTableName());
                    items.add(exchangeItemChange);
                }
            }
            // người
            OrderPropertyChanged changeBookingOrderPeople = changeBookingOrderPeople(oldBooking, newOrder);
            if (changeBookingOrderPeople != null) items.add(changeBookingOrderPeople);
            // nhân viên
            OrderPropertyChanged changeEmployee = changeEmployee(oldBooking, newOrder);
            if (changeEmployee != null) items.add(changeEmployee);
            return items;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * thay đổi đơn <br/>
     *
     * @param oldOrder đơn cũ
     * @param newOrder   đơn mới
     */
    private List<DataContentCache> collectOrderChanges(Order oldOrder, Order newOrder) {
        // Same split as collectBookingOrderChanges, with two orders. Example: parent kitchens
        // {K1}, child kitchens {K2}, only the note changed, and K2 has a merged order. K1 gets
        // [note] and K2 gets [note, merge]. A parent kitchen gets nothing when isOrderChanged
        // finds no difference.
        if (oldOrder == null || newOrder == null) return null;
        try {
            List<DataContentCache> result = new ArrayList<>();
            if (isOrderChanged(oldOrder, newOrder)) {
                if (targetKitchenIds != null && !targetKitchenIds.isEmpty()) {
                    // đơn cũ và đơn mới
                    List<OrderPropertyChanged> propertyChangedList = collectOrderProperties(oldOrder, newOrder, null, true);
                    // thêm cache
                    if (propertyChangedList != null && !propertyChangedList.isEmpty()) {
                        for (String kitchenId : targetKitchenIds) {
                            result.add(new DataContentCache(kitchenId, propertyChangedList, newOrder, newHistory));
                        }
                    }
                }
            }

            // Child kitchens are walked even when the parent comparison found no change, because
            // merges and exchanges can exist without any change to the master fields.
            if (childKitchenIds != null && !childKitchenIds.isEmpty()) {
                // bếp của đơn con
                for (String kitchenId : childKitchenIds) {
                    List<OrderPropertyChanged> propertyChangedList = collectOrderProperties(oldOrder, newOrder, kitchenId, false);
                    if (propertyChangedList != null && !propertyChangedList.isEmpty()) {
                        result.add(new DataContentCache(kitchenId, propertyChangedList, newOrder, newHistory));
                    }
                }
            }
            return result;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }


    /**
     * Lấy thay đổi đơn hàng <br/>
     *
     * @param oldOrder đơn cũ
     * @param newOrder   đơn mới
     */
    private List<OrderPropertyChanged> collectOrderProperties(Order oldOrder, Order newOrder, String kitchenId, boolean isParent) {
        // A change of order type yields only the type and note entries; due date, merge, table and
        // exchange are skipped. Otherwise the entries come in this order: due date, note, merge,
        // table, exchange, with merge and exchange only for child kitchens.
        if (oldOrder == null || newOrder == null) return null;
        try {
            List<OrderPropertyChanged> items = new ArrayList<>();
            // đổi loại đơn
            if (oldOrder.getEOrderType() != newOrder.getEOrderType()) {
                OrderPropertyChanged changeOrderType = changeOrderType(oldOrder, newOrder);
                // loại đơn
                if (changeOrderType != null) items.add(changeOrderType);
                OrderPropertyChanged changeOrderNote = changeOrderNote(oldOrder, newOrder);
                // ghi chú
                if (changeOrderNote != null) items.add(changeOrderNote);
            } else {
                // đổi hạn giao hàng
                OrderPropertyChanged changeShippingDueDate = changeShippingDueDate(oldOrder,
                        newOrder);
                if (changeShippingDueDate != null) items.add(changeShippingDueDate);
                OrderPropertyChanged changeOrderNote = changeOrderNote(oldOrder, newOrder);
                // ghi chú
                if (changeOrderNote != null) items.add(changeOrderNote);
                // mergeOrderChange and exchangeItemChange read childWrappers, which is null when
                // there are no child histories; both then return null and nothing is added.
                if (!isParent) {
                    // gộp đơn
                    OrderPropertyChanged mergeOrderChange = mergeOrderChange(childWrappers, kitchenId);
                    // thêm phiếu gộp đơn
                    if (mergeOrderChange != null) {
                        mergeOrderChange.setNewContent(newOrder.getTableName());
                        items.add(mergeOrderChange);
                    }
                }
                // đổi bàn
                OrderPropertyChanged changeOrderTable = changeOrderTable(oldOrder, newOrder);
                if (changeOrderTable != null) items.add(changeOrderTable);

                if (!isParent) {
                    // chuyển VỊ TRÍ món
                    OrderPropertyChanged exchangeItemChange = exchangeItemChange(childWrappers, kitchenId);
                    // thêm phiếu chuyển món
                    if (exchangeItemChange != null) {
                        exchangeItemChange.setNewContent(newOrder.getTableName());
                        items.add(exchangeItemChange);
                    }
                }
            }
            return items;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * Lấy các chi tiết đơn theo bếp <br/>
     */
    public List<OrderDetail> filterDetailsByKitchen(List<OrderDetailWrapper> wrappers, String kitchenId) {
        // Flattens grouped detail wrappers into the details routed to kitchenId. Returns an empty
        // list for null or empty input, and null after an exception.
        try {
            List<OrderDetail> list = new ArrayList<>();
            if (wrappers == null || wrappers.isEmpty()) return list;
            boolean isAllowPrintReSend = PermissionManager.getInstance().isMultiServeDishAllowed();
            for (OrderDetailWrapper model : wrappers) {
                OrderDetail detail = model.getOrderDetail();
                List<OrderDetail> childs = model.getListChild();
                // For combos and dishes made from materials, the children are filtered one by one.
                // The parent is added once, ahead of its kept children, only when at least one
                // child is kept, and the parent's own status is not checked.
                if (detail.getEInventoryItemType() == InventoryItemType.COMBO
                        || detail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                    if (childs != null) {
                        List<OrderDetail> list1 = new ArrayList<>();
                        for (OrderDetail childDetail : childs) {
                            switch (childDetail.getEOrderDetailStatus()) {
                                case CANCELED:
                                case NOT_SEND:
                                case SERVED:
                                    break;
                                default:
                                    // With the multi-kitchen permission, a detail matches when its
                                    // comma-separated listKitchenID contains kitchenId as a
                                    // substring.
                                    if (isAllowPrintReSend) {
                                        // in nhiều bếp theo nhu cầu
                                        if (!CommonUtils.isNullOrBlank(childDetail.getListKitchenID())) {
                                            if (childDetail.getListKitchenID().contains(kitchenId)) {
                                                list1.add(childDetail);
                                            }
                                        }

                                    } else {
                                        // cần gắn bếp
                                        if (TextUtils.equals(childDetail.getPrintKitchenBarID(), kitchenId) ||
                                                TextUtils.equals(childDetail.getOtherPrintKitchenBarID(), kitchenId)) {
                                            // Without the permission, an explicit print kitchen ID
                                            // decides. Only when both explicit IDs are empty does
                                            // the inventoryItemKitchenID set by the lookup count,
                                            // so a detail explicitly routed elsewhere is never
                                            // picked up through its item kitchen.
                                            list1.add(childDetail);
                                        } else if (TextUtils.isEmpty(childDetail.getPrintKitchenBarID()) &&
                                                TextUtils.isEmpty(childDetail.getOtherPrintKitchenBarID())) {
                                            if (TextUtils.equals(childDetail.getInventoryItemKitchenID(), kitchenId)) {
                                                list1.add(childDetail);
                                            }
                                        }
                                    }

                                    break;
                            }
                        }
                        if (!list1.isEmpty()) {
                            list.add(detail);
                            list.addAll(list1);
                        }
                    }
                } else {
                    // Other details are checked on their own status and, when kept, bring all of
                    // their children along without filtering them.
                    switch (detail.getEOrderDetailStatus()) {
                        case CANCELED:
                        case NOT_SEND:
                        case SERVED:
                            break;
                        default:
                            if (isAllowPrintReSend) {
                                // in nhiều bếp theo nhu cầu
                                if (!CommonUtils.isNullOrBlank(detail.getListKitchenID())) {
                                    if (detail.getListKitchenID().contains(kitchenId)) {
                                        list.add(detail);
                                        if (childs != null && !childs.isEmpty()) list.addAll(childs);
                                    }
                                }

                            } else {
                                // cần gắn bếp
                                if (TextUtils.equals(detail.getPrintKitchenBarID(), kitchenId) ||
                                        TextUtils.equals(detail.getOtherPrintKitchenBarID(), kitchenId)) {
                                    list.add(detail);
                                    if (childs != null && !childs.isEmpty()) list.addAll(childs);
                                } else if (TextUtils.isEmpty(detail.getPrintKitchenBarID()) &&
                                        TextUtils.isEmpty(detail.getOtherPrintKitchenBarID())) {
                                    if (TextUtils.equals(detail.getInventoryItemKitchenID(), kitchenId)) {
                                        list.add(detail);
                                        if (childs != null && !childs.isEmpty()) list.addAll(childs);
                                    }
                                }
                            }
                            break;
                    }
                }
            }
            return list;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * Đổi điện thoại <br/>
     */
    public OrderPropertyChanged changeCustomerTel(Booking oldBooking, Booking newBooking) {
        // Runs only when the customer ID is unchanged; when the ID changes, changeCustomerName
        // already shows both phones, so the two entries never appear together. A null old phone is
        // shown as an empty string.
        try {
            if (TextUtils.equals(oldBooking.getCustomerID(), newBooking.getCustomerID())) {
                if (!TextUtils.equals(oldBooking.getCustomerTel(), newBooking.getCustomerTel())) {
                    OrderPropertyChanged result = new OrderPropertyChanged();
                    result.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.CHANGE_CUSTOMER_TEL);
                    result.setOldContent(oldBooking.getCustomerTel() == null ? "" : oldBooking.getCustomerTel());
                    result.setNewContent(newBooking.getCustomerTel());
                    return result;
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * đổi ghi chú <br/>
     */
    public OrderPropertyChanged changeNote(String oldNote, String newNote) {
        // Nulls become empty strings first, so a null note and an empty note count as equal, and
        // the entry never holds null.
        oldNote = oldNote == null ? "" : oldNote;
        newNote = newNote == null ? "" : newNote;
        try {
            if (!TextUtils.equals(oldNote, newNote)) {
                OrderPropertyChanged result = new OrderPropertyChanged();
                result.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.CHANGE_NOTE);
                result.setOldContent(oldNote);
                result.setNewContent(newNote);
                return result;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * Đổi ghi chú đặt bàn <br/>
     */
    public OrderPropertyChanged changeRequestNote(Booking oldBooking, Booking newBooking) {
        try {
           // For bookings, the note on both sides is the kitchen/bar request field.
           return changeNote(oldBooking.getRequestKitchenBar(), newBooking.getRequestKitchenBar());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * Đổi ghi chú từ đặt bàn sang đơn hàng <br/>
     */
    public OrderPropertyChanged changeBookingOrderNote(Booking oldBooking, Order newOrder) {
        try {
          // Compares across fields: the old booking's kitchen/bar request against the new order's
          // request description.
          return changeNote(oldBooking.getRequestKitchenBar(), newOrder.getRequestDescription());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * Đổi ghi chú đơn <br/>
     */
    public OrderPropertyChanged changeOrderNote(Order oldOrder, Order newOrder) {
        try {
            // For orders, the note on both sides is the request description.
            return changeNote(oldOrder.getRequestDescription(), newOrder.getRequestDescription());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * Thay đổi số lượng <br/>
     */
    public OrderPropertyChanged changeQuantity(int oldQuantity, int newQuantity) {
        // The new content shows the new count with a signed difference. Going from 4 to 6 gives
        // old "4" and new "6 (+2)"; going from 6 to 4 gives new "4 (-2)". The sign choice never
        // sees zero because equal counts return null first. Both numbers are formatted with the
        // default locale.
        if (oldQuantity != newQuantity) {
            try {
                OrderPropertyChanged result = new OrderPropertyChanged();
                result.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.CHANGE_QUANTITY_CUSTOMER);
                result.setOldContent(String.format(Locale.getDefault(), "%d", oldQuantity));
                int difference = newQuantity - oldQuantity;
                result.setNewContent(String.format(Locale.getDefault(), "%d (%s%d)",
                        newQuantity, difference > 0 ? "+" : "-", Math.abs(difference)));
                return result;
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
        return null;
    }

    /**
     * Đổi số người đặt bàn <br/>
     */
    private OrderPropertyChanged changeNumberOfPeople(Booking oldBooking, Booking newBooking) {
        // The shared quantity helper turns equal head counts into null, so no entry is added to
        // collectBookingChanges.
        return changeQuantity(oldBooking.getNumberOfPeople(), newBooking.getNumberOfPeople());
    }

    /**
     * Đổi số người đặt bàn với đơn <br/>
     */
    private OrderPropertyChanged changeBookingOrderPeople(Booking oldBooking, Order newOrder) {
        // Compares the booking's head count with the head count on the order created from it.
        return changeQuantity(oldBooking.getNumberOfPeople(), newOrder.getNumberOfPeople());
    }

    /**
     * Đổi bàn từ đặt bàn sang đơn <br/>
     */
    private OrderPropertyChanged changeBookingOrderTable(Booking oldBooking, Order newOrder) {
        // The table shown for the old side is the booking's table name, and for the new side the
        // order's table name.
        return changeTable(oldBooking.getTableName(), newOrder.getTableName());
    }

    /**
     * Đổi loại đơn <br/>
     */
    public OrderPropertyChanged changeOrderType(Order oldOrder, Order newOrder) {
        // Each side is mapped to a localized label for at-restaurant, take-away or delivery; any
        // other type leaves that side as an empty string.
        try {
            if (oldOrder != null && newOrder != null) {
                if (oldOrder.getEOrderType() != newOrder.getEOrderType()) {
                    OrderPropertyChanged result = new OrderPropertyChanged();
                    result.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.ORDER_TYPE);
                    String content = "";
                    switch (oldOrder.getEOrderType()) {
                        case AT_RESTAURANT:
                            content = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_at_restaurant);
                            break;
                        case BRING_HOME:
                            content = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_take_away);
                            break;
                        case DELIVERY:
                            content = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_delivery);
                            break;
                    }
                    result.setOldContent(content);
                    // The label is reset so that an unmapped new type does not carry over the old
                    // side's label.
                    content = "";
                    switch (newOrder.getEOrderType()) {
                        case AT_RESTAURANT:
                            content = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_at_restaurant);
                            break;
                        case BRING_HOME:
                            content = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_take_away);
                            break;
                        case DELIVERY:
                            content = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_delivery);
                            break;
                    }
                    result.setNewContent(content);
                    return result;
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * Đổi bàn <br/>
     */
    public OrderPropertyChanged changeTable(String oldTable, String newTable) {
        // Nulls become empty strings, so a missing table and an empty one are not reported as a
        // change.
        oldTable = oldTable == null ? "" : oldTable;
        newTable = newTable == null ? "" : newTable;
        try {
            if (!TextUtils.equals(oldTable, newTable)) {
                OrderPropertyChanged result = new OrderPropertyChanged();
                result.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.CHANGE_TABLE);
                result.setOldContent(oldTable == null ? "" : oldTable);
                result.setNewContent(newTable == null ? "" : newTable);
                return result;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * Đổi bàn của đặt bàn <br/>
     */
    public OrderPropertyChanged changeBookingTable(Booking oldBooking, Booking newBooking) {
        // Booking-to-booking table comparison used by collectBookingChanges.
        return changeTable(oldBooking.getTableName(), newBooking.getTableName());
    }

    /**
     * Đổi bàn của đơn hàng <br/>
     */
    public OrderPropertyChanged changeOrderTable(Order oldOrder, Order newOrder) {
        // Order-to-order table comparison used by collectOrderProperties when the order type has
        // not changed.
        return changeTable(oldOrder.getTableName(), newOrder.getTableName());
    }

    /**
     * lấy thay đổi dữ liệu <br/>
     */
    public List<DataContentCache> buildDataChanges() {
        // Dispatches on the flags set at construction. Booking-only compares two booking masters;
        // checking in a booked table with isBookingToOrder set compares the old booking with the
        // new order; every other case compares two order masters. Returns null when a snapshot or
        // master is missing, when the chosen comparison returns null, or after an exception.
        if (oldOrderHistory != null && newHistory != null) {
            try {
                if (oldContent == null || newHistory.getDataContent() == null) return null;
                if (!isBookingOnly) {
                    // When a table is being checked in but both snapshots came from two stored
                    // histories, isBookingToOrder is false and the order comparison is used, the
                    // same as when no table is being checked in.
                    if (isCheckingTable) {
                        // đặt bàn cũ và đơn mới
                        if (isBookingToOrder) {
                            if (oldContent.getBookingMaster() == null || newContent.getOrderMaster() == null) {
                                return null;
                            }
                            // lấy booking và order
                            return collectBookingOrderChanges(oldContent.getBookingMaster(), newContent.getOrderMaster());
                        } else {
                            if (oldContent.getOrderMaster() == null || newContent.getOrderMaster() == null) {
                                return null;
                            }
                            return collectOrderChanges(oldContent.getOrderMaster(), newContent.getOrderMaster());
                        }
                    } else {
                        // đơn cũ và mới
                        if (oldContent.getOrderMaster() == null || newContent.getOrderMaster() == null) {
                            return null;
                        }
                        return collectOrderChanges(oldContent.getOrderMaster(), newContent.getOrderMaster());
                    }
                } else {
                    // đặt bàn cũ và mới
                    if (oldContent.getBookingMaster() == null || newContent.getBookingMaster() == null) {
                        return null;
                    }
                    return collectBookingChanges(oldContent.getBookingMaster(), newContent.getBookingMaster());
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
        return null;
    }

    /**
     * Chuyển sang OrderChanged <br/>
     */
    private static OrderChanged toOrderChanged(Order data) {
        // Copies the order ID, number, table name and order type into an OrderChanged;
        // buildTransferItems later groups its entries by this order ID.
        return new OrderChanged(data.getOrderID(), data.getOrderNo(), data.getTableName(),
                data.getOrderType());
    }
}
