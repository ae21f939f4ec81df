package vn.com.cyretro.qlnh.business;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.BookingDetailStatus;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderSyncType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.SendKitchenType;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderRequest;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.DataContent;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.SimpleDataContent;
import vn.com.cyretro.qlnh.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.BookingBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.BookingDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.CompactDataContent;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderHistorySendKitchenBar;
import vn.com.cyretro.qlnh.object.ReprintHistory;

/**
 * Helper xử lý lịch sử in bếp/bar (ReprintHistory)
 * - Đọc lịch sử in từ DB (theo khoảng ngày)
 * - Build view object OrderHistorySendKitchenBar
 * - Cập nhật giá trị OrderDetail cho in lại / huỷ món
 */
public class ReprintHistoryUtils {

    /**
     * Lấy lịch sử gửi bếp/bar trong khoảng thời gian, đồng thời cache DataContent vào entity.
     *
     * fromDate/toDate:
     *  - fromDate != null: từ (fromDate - 1 ngày); fromDate null: từ selectedDate
     *  - toDate null: now
     */
    public static List<OrderHistorySendKitchenBar> loadSendKitchenBarHistory(Date fromDate, Date toDate, Date selectedDate) {
        List<ReprintHistory> list = getReprintHistories(fromDate, toDate, selectedDate);
        return buildSendKitchenBarList(list);
    }

    /**
     * Fill thông tin lịch sử in vào bar object.
     * - Parse DataContent (nếu cần)
     * - Cập nhật refID/refDetailID/sendType/itemName/refParentID
     * - Map danh sách detail vào bar để hiển thị/nhóm
     */
    private static void fillReprintHistory(OrderHistorySendKitchenBar bar, ReprintHistory history, Order order,
            Booking booking, Gson gson) {
        DataContent dataContent = history.getDataContentObj();
        List<OrderDetail> barOrderDetailList = bar.getOrderDetailList();
        List<BookingDetail> barBookingDetailList = bar.getBookingDetailList();
        // Parse và cache DataContent
        if (dataContent == null) {
            // Without masters, the content is read as a full DataContent. With masters supplied by
            // the group header, only the compact detail lists are read, and they are joined with
            // the shared masters.
            if (order == null && booking == null) {
                dataContent = parseDataContentWithGson(history.getDataContent(), gson);
            } else {
                SimpleDataContent tmp = parseSimpleDataContent(history.getDataContent(), gson);
                dataContent = new DataContent();
                dataContent.setBookingMaster(booking);
                dataContent.setOrderMaster(order);
                // If the compact content is blank or unparsable to null, the DataContent still
                // carries the masters but has no detail lists.
                if (tmp != null) {
                    dataContent.setListBookingDetail(tmp.ListBookingDetail);
                    dataContent.setListOrderDetail(tmp.ListOrderDetail);
                }
            }
            // The parsed result is cached on the entity, so a record is parsed at most once across
            // calls.
            history.setDataContentObj(dataContent);
        }
        // A null DataContent leaves the history untouched: no refID, sendType or item name is set.
        if (dataContent != null) {
            // đơn hàng
            Order orderMaster = dataContent.getOrderMaster();
            // booking
            Booking bookingMaster = dataContent.getBookingMaster();
            // danh sách món trong đơn
            List<OrderDetail> listOrderDetail = dataContent.getListOrderDetail();
            // danh sách món trong booking
            List<BookingDetail> listBookingDetail = dataContent.getListBookingDetail();
            // loại gửi bếp mặc định
            SendKitchenType sendType = SendKitchenType.SEND_KITCHEN;
            
            String refID;
            String refDetailID = null;
            String refParentID = null;
            String itemName = null;
            // Order data wins over booking data. If both masters are null, the else branch throws
            // on the booking.
            if (orderMaster != null) {
                refID = orderMaster.getOrderID();
                // gán dữ liệu đơn hàng cho lịch sử in
                history.setOrder(true);
                history.setOrder(orderMaster);
                // kiểm tra xem có danh sách món của đơn không?
                if (listOrderDetail != null && !listOrderDetail.isEmpty()) {
                    // lấy thông tin món đầu tiên
                    OrderDetail orderDetail = listOrderDetail.get(0);
                    refDetailID = orderDetail.getOrderDetailID();
                    refParentID = orderDetail.getParentID();
                    itemName = orderDetail.getItemName();
                    history.setOrderDetailList(listOrderDetail);
                    // xác định loại gửi bếp của đơn
                    if (orderMaster.getOrderStatus() == OrderStatus.CANCELED.getValue()) {
                        sendType = SendKitchenType.DELETE_ORDER;
                    }
                    else if (orderDetail.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue()) {
                        sendType = SendKitchenType.DELETE_ITEMS;
                    }
                    else if (history.getPrintType() == 1) {
                        sendType = SendKitchenType.RECIPES_ITEMS;
                    }
                }
            }
            else {
                // The booking path has no recipe print type. Only a cancelled detail changes the
                // send type away from SEND_KITCHEN.
                refID = bookingMaster.getBookingID();
                // gán dữ liệu đặt bàn cho lịch sử in
                history.setOrder(false);
                history.setBooking(bookingMaster);
                // kiểm tra xem có danh sách món đặt bàn không?
                if (listBookingDetail != null && !listBookingDetail.isEmpty()) {
                    // lấy thông tin món đặt bàn đầu tiên
                    BookingDetail bookingDetail = listBookingDetail.get(0);
                    refDetailID = bookingDetail.getBookingDetailID();
                    history.setBookingDetailList(listBookingDetail);
                    // lưu lại parentDetailID
                    refParentID = bookingDetail.getParentID();
                    itemName = bookingDetail.getItemName();
                    if (bookingDetail.getBookingDetailStatus() == BookingDetailStatus.CANCELED.getValue()) {
                        sendType = SendKitchenType.DELETE_ITEMS;
                    }
                }
            }
            // Only the first detail of each record is collected, matching the one item per record
            // built by the build methods below.
            if (listOrderDetail != null && !listOrderDetail.isEmpty()) {
                if (barOrderDetailList == null) {
                    barOrderDetailList = new ArrayList<>();
                    bar.setOrderDetailList(barOrderDetailList);
                }
                barOrderDetailList.add(listOrderDetail.get(0));
            }
            if (listBookingDetail != null && !listBookingDetail.isEmpty()) {
                if (barBookingDetailList == null) {
                    barBookingDetailList = new ArrayList<>();
                    bar.setBookingDetailList(barBookingDetailList);
                }
                barBookingDetailList.add(listBookingDetail.get(0));
            }
            // Gán lại thông tin cho lịch sử in
            history.setRefID(refID);
            history.setRefDetailID(refDetailID);
            history.setSendType(sendType.getValue());
            history.setItemName(itemName);
            history.setRefParentID(refParentID);
        }
    }

    /**
     * Tạo OrderHistorySendKitchenBar từ thông tin chung của history + header.
     */
    @NonNull
    private static OrderHistorySendKitchenBar createSendKitchenBar(ReprintHistory history, String customerName,
                                                                  String employeeID, String refID, String refNo, String tableName, Date refDate,
                                                                  int status, boolean isBooking, OrderType orderType) {
        OrderHistorySendKitchenBar bar = new OrderHistorySendKitchenBar();
        bar.setSendGroupID(history.getSendGroupID());
        bar.setRefID(refID);
        bar.setSendDate(history.getSendDate());
        bar.setCustomerName(customerName);
        bar.setBooking(isBooking);
        bar.setEmployeeID(employeeID);
        bar.setTableName(tableName);
        // The same status value is written to both fields. Only the one matching isBooking carries
        // meaning.
        bar.setBookingStatus(status);
        bar.setOrderStatus(status);
        bar.setRefNo(refNo);
        bar.setCreateDate(refDate);
        bar.setEOrderType(orderType);
        // Every bar produced here is marked as a sent change, whatever its send type.
        bar.setItemHistoryType(OrderSyncType.ORDER_INVENTORY_ITEM_CHANGED_SENT);
        return bar;
    }

    /**
     * Build lịch sử in cho 1 chi tiết order.
     */
    public static ReprintHistoryBase buildOrderDetailReprintHistory(String sendGroupID, OrderBase order,
            OrderDetailBase orderDetail, Date orderDate) {
        // Print type 0 is the ordinary kitchen send. Print type 1 is read back as a recipe print.
        return buildOrderDetailReprintHistoryWithType(sendGroupID, 0, order, orderDetail, orderDate);
    }

    /**
     * Builds a new, unsent history row (EditMode Add, reprint count 0) for exactly one order
     * detail. Its DataContent is the compact JSON of the order plus that single detail.
     */
    public static ReprintHistoryBase buildOrderDetailReprintHistoryWithType(String sendGroupID, int printType,
                                                                            OrderBase order, OrderDetailBase orderDetail, Date orderDate) {
        ReprintHistoryBase entity = new ReprintHistoryBase();
        // Thông tin cơ bản
        entity.setReprintHistoryID(CommonUtils.generateUuid());
        entity.setRefDetailID(orderDetail.getOrderDetailID());
        entity.setReprint(false);
        entity.setReprintCount(0);
        entity.setSendGroupID(sendGroupID);
        // Ngày gửi bếp/huỷ món
        entity.setSendDate(orderDate);
        // Người gửi bếp
        entity.setSenderName(CommonUtils.getCachedUserFullName());
        // Status 6 marks a cancelled item. The cancel date and the canceller reuse orderDate and
        // the current user. The send date and the sender are still set.
        if (orderDetail.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue()) {
            // Ngày huỷ món
            entity.setCancelDate(orderDate);
            // Nguời huỷ món
            entity.setCancelName(CommonUtils.getCachedUserFullName());
        }
        // Thông tin chi nhánh
        entity.setBranchID(CommonUtils.getFirstBranchId());
        // Thông tin ngày và người tạo
        entity.setCreatedDate(CommonUtils.getCurrentGmtDate());
        entity.setCreatedBy(CommonUtils.getCachedUserFullName());
        // ID thiết bị tạo
        entity.setDeviceID(CommonUtils.getAndroidId());
        // Gán mode thêm mới bản ghi
        entity.setEditMode(CommonEnum.EditMode.Add.getValue());
        // Loại in
        entity.setPrintType(printType);
        orderDetail.setItemName(orderDetail.getItemName());
        // A serialisation failure is only logged. The entity is still returned, with DataContent
        // left unset, so readers must accept blank content.
        try {
            List<OrderDetailBase> listDetail = new ArrayList<>();
            listDetail.add(orderDetail);
            CompactDataContent compactDataContent = OrderConverter.toOrderBaseCompactContent(order, listDetail);
            String dataContent = GsonHelper.getDefaultGson().toJson(compactDataContent);
            entity.setDataContent(dataContent);
        }
        catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return entity;
    }

    /**
     * Build lịch sử in cho 1 chi tiết order.
     */
    public static ReprintHistoryBase buildOrderReprintHistory(String sendGroupID, Order order, OrderDetail orderDetail,
            Date orderDate) {
        return buildOrderReprintHistoryWithType(sendGroupID, 0, order, orderDetail, orderDate);
    }

    /**
     * Same as the OrderBase variant, but it uses the Order and OrderDetail converter. It copies
     * the item name into the inventory item name before serialising, so the compact content
     * carries it.
     */
    public static ReprintHistoryBase buildOrderReprintHistoryWithType(String sendGroupID, int printType, Order order,
                                                                      OrderDetail orderDetail, Date orderDate) {
        ReprintHistoryBase entity = new ReprintHistoryBase();
        // Thông tin cơ bản
        entity.setReprintHistoryID(CommonUtils.generateUuid());
        entity.setRefDetailID(orderDetail.getOrderDetailID());
        entity.setReprint(false);
        entity.setReprintCount(0);
        entity.setSendGroupID(sendGroupID);
        // Ngày gửi bếp/huỷ món
        entity.setSendDate(orderDate);
        // Người gửi bếp
        entity.setSenderName(CommonUtils.getCachedUserFullName());
        if (orderDetail.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue()) {
            // Ngày huỷ món
            entity.setCancelDate(orderDate);
            // Nguời huỷ món
            entity.setCancelName(CommonUtils.getCachedUserFullName());
        }
        // Thông tin chi nhánh
        entity.setBranchID(CommonUtils.getFirstBranchId());
        // Thông tin ngày và người tạo
        entity.setCreatedDate(CommonUtils.getCurrentGmtDate());
        entity.setCreatedBy(CommonUtils.getCachedUserFullName());
        // ID thiết bị tạo
        entity.setDeviceID(CommonUtils.getAndroidId());
        // Gán mode thêm mới bản ghi
        entity.setEditMode(CommonEnum.EditMode.Add.getValue());
        // Loại in
        entity.setPrintType(printType);
        orderDetail.setInventoryItemName(orderDetail.getItemName());
        try {
            List<OrderDetail> listDetail = new ArrayList<>();
            listDetail.add(orderDetail);
            CompactDataContent compactDataContent = OrderConverter.toOrderCompactContent(order, listDetail);
            String dataContent = GsonHelper.getDefaultGson().toJson(compactDataContent);
            entity.setDataContent(dataContent);
        }
        catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return entity;
    }

    /**
     * Build lịch sử in cho 1 chi tiết booking.
     */
    public static ReprintHistoryBase buildBookingReprintHistory(String sendGroupID, Booking booking,
            BookingDetail bookingDetail, Date orderDate) {
        // Unlike the order builders, the send fields are filled only for status 2, and the cancel
        // fields only for status 6. Any other status leaves both pairs empty.
        ReprintHistoryBase entity = new ReprintHistoryBase();
        // Thông tin cơ bản
        entity.setReprintHistoryID(CommonUtils.generateUuid());
        // Key chi tiết gửi bếp
        entity.setRefDetailID(bookingDetail.getBookingDetailID());
        // Chưa in lại
        entity.setReprint(false);
        // Số lần in lại
        entity.setReprintCount(0);
        // Key gửi bếp
        entity.setSendGroupID(sendGroupID);
        if (bookingDetail.getBookingDetailStatus() == BookingDetailStatus.SENT.getValue()) {
            // Ngày gửi bếp
            entity.setSendDate(orderDate);
            // Người gửi bếp
            entity.setSenderName(CommonUtils.getCachedUserFullName());
        }
        else if (bookingDetail.getBookingDetailStatus() == BookingDetailStatus.CANCELED.getValue()) {
            // Ngày huỷ món
            entity.setCancelDate(orderDate);
            // Nguời huỷ món
            entity.setCancelName(CommonUtils.getCachedUserFullName());
        }
        // Thông tin chi nhánh
        entity.setBranchID(CommonUtils.getFirstBranchId());
        // Thông tin ngày và người tạo
        entity.setCreatedDate(CommonUtils.getCurrentGmtDate());
        entity.setCreatedBy(CommonUtils.getCachedUserFullName());
        // ID thiết bị tạo
        entity.setDeviceID(CommonUtils.getAndroidId());
        // Gán mode thêm mới bản ghi
        entity.setEditMode(CommonEnum.EditMode.Add.getValue());
        // Gán giá trị in
        bookingDetail.setInventoryItemName(bookingDetail.getItemName());
        // The booking history carries no print type, so it is read back with the default of that
        // field.
        String dataContent;
        try {
            List<BookingDetail> bookingItems = new ArrayList<>();
            bookingItems.add(bookingDetail);
            CompactDataContent compactDataContent = OrderConverter.toBookingCompactContent(booking, bookingItems);
            dataContent = GsonHelper.getDefaultGson().toJson(compactDataContent);
            entity.setDataContent(dataContent);
        }
        catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return entity;
    }

    /**
     * Build lịch sử in cho booking (dùng BookingBase).
     */
    static ReprintHistoryBase buildBookingBaseReprintHistory(String sendGroupID, BookingBase booking,
            BookingDetailBase bookingDetail, Date orderDate) {
        // Mirrors buildBookingReprintHistory for the base entity types, with the same rule: status
        // 2 fills the send fields, status 6 fills the cancel fields.
        ReprintHistoryBase entity = new ReprintHistoryBase();
        // Thông tin cơ bản
        entity.setReprintHistoryID(CommonUtils.generateUuid());
        // Key chi tiết gửi bếp
        entity.setRefDetailID(bookingDetail.getBookingDetailID());
        // Chưa in lại
        entity.setReprint(false);
        // Số lần in lại
        entity.setReprintCount(0);
        // Key gửi bếp
        entity.setSendGroupID(sendGroupID);
        if (bookingDetail.getBookingDetailStatus() == BookingDetailStatus.SENT.getValue()) {
            // Ngày gửi bếp
            entity.setSendDate(orderDate);
            // Người gửi bếp
            entity.setSenderName(CommonUtils.getCachedUserFullName());
        }
        else if (bookingDetail.getBookingDetailStatus() == BookingDetailStatus.CANCELED.getValue()) {
            // Ngày huỷ món
            entity.setCancelDate(orderDate);
            // Nguời huỷ món
            entity.setCancelName(CommonUtils.getCachedUserFullName());
        }
        // Thông tin chi nhánh
        entity.setBranchID(CommonUtils.getFirstBranchId());
        // Thông tin ngày và người tạo
        entity.setCreatedDate(CommonUtils.getCurrentGmtDate());
        entity.setCreatedBy(CommonUtils.getCachedUserFullName());
        // ID thiết bị tạo
        entity.setDeviceID(CommonUtils.getAndroidId());
        // Gán mode thêm mới bản ghi
        entity.setEditMode(CommonEnum.EditMode.Add.getValue());
        // Gán giá trị in
        bookingDetail.setItemName(bookingDetail.getItemName());
        try {
            List<BookingDetailBase> bookingItems = new ArrayList<>();
            bookingItems.add(bookingDetail);
            CompactDataContent compactDataContent = OrderConverter.toBookingBaseCompactContent(booking, bookingItems);
            String dataContent = GsonHelper.getDefaultGson().toJson(compactDataContent);
            entity.setDataContent(dataContent);
        }
        catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return entity;
    }

    /**
     * Parse DataContent bằng Gson mặc định.
     */
    public static DataContent parseDataContent(String dataContent) {
        // Blank or null input returns null rather than an empty DataContent.
        if (!CommonUtils.isNullOrBlank(dataContent)) {
            return GsonHelper.getDefaultGson().fromJson(dataContent, DataContent.class);
        }
        return null;
    }

    /**
     * Parse DataContent theo Gson đã register deserializer cho Date.
     * Dùng khi dataContent có date format đặc thù hoặc chuỗi Date kiểu WCF.
     */
    private static DataContent parseDataContentWithGson(String dataContent, Gson gson) {
        // Uses the caller's Gson so dates parse with the registered adapter. Blank input gives
        // null.
        if (!CommonUtils.isNullOrBlank(dataContent)) {
            return gson.fromJson(dataContent, DataContent.class);
        }
        return null;
    }

    /**
     * Chuyển danh sách ReprintHistory thành OrderHistorySendKitchenBar để hiển thị UI.
     * Nguyên tắc:
     * - Nhóm theo SendGroupID
     * - Mỗi nhóm tạo 1 OrderHistorySendKitchenBar (header)
     * - Các bản ghi trong nhóm được gắn list reprintHistory + fill OrderDetail/BookingDetail
     *
     * Lưu ý: đây là logic “nhảy nhóm” (new group khi sendGroupID đổi).
     */
    public static List<OrderHistorySendKitchenBar> buildSendKitchenBarList(List<ReprintHistory> listReprintHistory) {
        OrderHistorySendKitchenBar orderHistorySendKitchenBar = null;
        ArrayList<OrderHistorySendKitchenBar> listResult = new ArrayList<>();
        List<ReprintHistory> listReprintHistoryChild = null;
        try {
            // Tạo Gson có register parse Date
            GsonBuilder gsonBuilder = new GsonBuilder();
            // The Date adapter parses the date strings stored in DataContent. The default Gson is
            // not used for reading history.
            gsonBuilder.registerTypeAdapter(Date.class, new vn.com.cyretro.util_common.GsonHelper.WcfCalendarDeserializer());
            Gson gson = gsonBuilder.create();
            // A null or empty input returns an empty list, not null.
            if (listReprintHistory != null && !listReprintHistory.isEmpty()) {
                // Group id đang xử lý (để biết khi nào cần create mới)
                String oldOrderSendGroupId = null;
                Booking bookingMaster = null;
                Order orderMaster = null;
                int count = listReprintHistory.size();
                for (int i = 0; i < count; i++) {
                    ReprintHistory reprintHistory = listReprintHistory.get(i);
                    // Cùng nhóm với bản ghi trước -> không tạo bar mới, chỉ fill thêm vào nhóm hiện tại
                    if (TextUtils.equals(oldOrderSendGroupId, reprintHistory.getSendGroupID())) {
                        long currentTime = System.currentTimeMillis();
                        // Thêm vào danh sách lịch sử con của nhóm
                        listReprintHistoryChild.add(reprintHistory);
                        // Fill dữ liệu order/booking + reprint history vào bar (chưa tạo bar mới)
                        fillReprintHistory(orderHistorySendKitchenBar, reprintHistory, orderMaster, bookingMaster, gson);
                        // Debug đo thời gian
                        long exeTime = System.currentTimeMillis() - currentTime;
                        Log.d("ReprintHistory", String.format("iteration= %d, update group id= %s, duration= %d", new Object[] { i, reprintHistory.getSendGroupID(), exeTime }));
                    }
                    else {
                        // Khác nhóm -> tạo bar mới
                        long currentTime = System.currentTimeMillis();
                        // Parse DataContent để lấy thông tin header
                        DataContent dataContent = parseDataContentWithGson(reprintHistory.getDataContent(), gson);
                        // Only the first record of a group is parsed in full. Its order or booking
                        // master is kept and handed to every later record of the same group, which
                        // then only needs its compact detail content. A null DataContent here
                        // throws, and the outer catch turns the whole result into null.
                        bookingMaster = dataContent.getBookingMaster();
                        orderMaster = dataContent.getOrderMaster();
                        // Cache DataContent vào entity để fill chi tiết sau này
                        reprintHistory.setDataContentObj(dataContent);
                        // Xây dựng thông tin header và loại gửi
                        String customerName;
                        String employeeID;
                        String refNo;
                        String tableName;
                        int refStatus;
                        OrderType orderType;
                        String refID;
                        boolean isBooking;
                        Date refDate;
                        SendKitchenType sendKitchenType = SendKitchenType.SEND_KITCHEN;
                        // An order header takes precedence over a booking header. When both
                        // masters are null, the booking branch throws and the whole list is
                        // discarded.
                        if (orderMaster != null) {
                            customerName = orderMaster.getCustomerName();
                            employeeID = orderMaster.getEmployeeID();
                            refStatus = orderMaster.getOrderStatus();
                            refID = orderMaster.getOrderID();
                            refNo = orderMaster.getOrderNo();
                            tableName = orderMaster.getTableName();
                            refDate = orderMaster.getOrderDate();
                            orderType = OrderType.getOrderType(orderMaster.getOrderType());
                            isBooking = false;
                            // A cancelled order outranks a print type of 1, so a cancelled order
                            // never shows as a recipe print.
                            if (orderMaster.getOrderStatus() == OrderStatus.CANCELED.getValue()) {
                                sendKitchenType = SendKitchenType.DELETE_ORDER;
                            }
                            else if (reprintHistory.getPrintType() == 1) {
                                sendKitchenType = SendKitchenType.RECIPES_ITEMS;
                            }
                        }
                        else {
                            customerName = bookingMaster.getCustomerName();
                            employeeID = bookingMaster.getEmployeeID();
                            refStatus = bookingMaster.getBookingStatus();
                            refID = bookingMaster.getBookingID();
                            refNo = bookingMaster.getBookingNo();
                            tableName = bookingMaster.getTableName();
                            refDate = bookingMaster.getBookingDate();
                            orderType = OrderType.BOOKING;
                            isBooking = true;
                        }
                        // Khởi tạo list cho nhóm hiện tại
                        listReprintHistoryChild = new ArrayList<>();
                        orderHistorySendKitchenBar = createSendKitchenBar(reprintHistory, customerName, employeeID, refID, refNo, tableName, refDate, refStatus, isBooking, orderType);
                        orderHistorySendKitchenBar.setSendType(sendKitchenType.getValue());
                        orderHistorySendKitchenBar.setListReprintHistory(listReprintHistoryChild);
                        listReprintHistoryChild.add(reprintHistory);
                        // Fill chi tiết order/booking + status + itemName + parentID vào bar
                        fillReprintHistoryForBar(orderHistorySendKitchenBar, reprintHistory, gson);
                        listResult.add(orderHistorySendKitchenBar);
                        // Debug đo thời gian
                        long exeTime = System.currentTimeMillis() - currentTime;
                        Log.d("ReprintHistory", String.format("iteration= %d, new group id= %s, duration= %d", new Object[] { i, reprintHistory.getSendGroupID(), exeTime }));
                    }
                    // Cập nhật lại group id đang xử lý
                    oldOrderSendGroupId = reprintHistory.getSendGroupID();
                }
            }
        }
        catch (Exception ex) {
            // Any failure while building returns null rather than a partial list. Callers must
            // handle null as well as an empty list.
            CommonUtils.logException(ex);
            listResult = null;
        }
        return listResult;
    }

    /**
     * Lấy lịch sử in từ DB theo khoảng ngày.
     * Logic:
     *  - fromDate == null: ngày bắt đầu = selectedDate
     *  - fromDate != null: ngày bắt đầu = fromDate - 1 ngày
     *  - toDate == null: ngày kết thúc = hiện tại
     */
    private static List<ReprintHistory> getReprintHistories(Date fromDate, Date toDate, Date selectedDate) {
        List<ReprintHistory> listReprintHistory = new ArrayList<>();
        try {
            // Default range: from selectedDate to now. A null selectedDate with a null fromDate
            // gives an open start, which is passed straight to the query.
            Date sendDateFrom = selectedDate;
            Date sendDateTo = null;
            
            if (fromDate == null) {
                sendDateTo = new Date();
            }
            else {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(fromDate);
                // Lùi lại 1 ngày
                calendar.add(6, -1);
                // Ngày bắt đầu tìm kiếm
                sendDateFrom = calendar.getTime();
            }
            // Overrides the value set above, so the end is always toDate, or now when toDate is
            // null.
            if (toDate == null) {
                sendDateTo = new Date();
            }
            else {
                sendDateTo = toDate;
            }
            // Truy vấn danh sách lịch sử in
            listReprintHistory = SQLiteOrderBL.getInstance().getReprintHistory(sendDateFrom, sendDateTo);
        }
        catch (Exception ex) {
            // On failure the result is an empty list, never null.
            CommonUtils.logException(ex);
        }
        return listReprintHistory;
    }

    /**
     * Parse DataContent kiểu “compact” (SimpleDataContent).
     */
    private static SimpleDataContent parseSimpleDataContent(String dataContent, Gson gson) {
        if (!CommonUtils.isNullOrBlank(dataContent)) {
            // Compact content holds only the detail lists. The masters come from the group header.
            return gson.fromJson(dataContent, SimpleDataContent.class);
        }
        return null;
    }

    /**
     * Cập nhật DataContent cho ReprintHistoryBase từ OrderDetail (1 món).
     */
    public static void setOrderDetailDataContent(ReprintHistoryBase entity, Order order, OrderDetail orderDetail) {
        // Replaces any existing DataContent. On failure the old value stays and the error is only
        // logged.
        try {
            List<OrderDetail> listDetail = new ArrayList<>();
            listDetail.add(orderDetail);
            CompactDataContent compactDataContent = OrderConverter.toOrderCompactContent(order, listDetail);
            String dataContent = GsonHelper.getDefaultGson().toJson(compactDataContent);
            entity.setDataContent(dataContent);
        }
        catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Enrich OrderDetail list từ DB (bổ sung thông tin kitchen/course/category/...)
     * - Lấy inventoryItemID/additionID
     * - Query ex-info theo danh sách id
     * - Nếu multiKitchen bật thì dùng query multi
     */
    public static void enrichOrderDetails(Order order, List<OrderDetail> listOrderDetail) throws UnsupportedEncodingException {
        // Danh sách tất cả các id InventoryItemID cần tải thêm thông tin
        StringBuilder strInventoryItemIDs = new StringBuilder();
        // Danh sách tất cả các id InventoryItemAdditionID cần tải thêm thông tin
        StringBuilder strInventoryItemAdditionIDs = new StringBuilder();
        // Read once, before the loops, so the whole batch uses one kitchen mode.
        boolean isMultiKitchen = PermissionManager.getInstance().isMultiServeDishAllowed();
        for (OrderDetail orderDetail : listOrderDetail) {
            if (!TextUtils.isEmpty(orderDetail.getItemID())) {
                // Ghép nối danh sách id hiện có với id của món
                strInventoryItemIDs.append(orderDetail.getItemID());
                // IDs are joined with a trailing semicolon. For example, items X and Y give
                // "X;Y;". The query methods receive this joined string.
                strInventoryItemIDs.append(";");
            }
            if (!TextUtils.isEmpty(orderDetail.getInventoryItemAdditionID())) {
                // Ghép nối danh sách id hiện có với id của món
                strInventoryItemAdditionIDs.append(orderDetail.getInventoryItemAdditionID());
                strInventoryItemAdditionIDs.append(";");
            }
        }
        // Nếu tồn tại danh sách id thì kiểm tra xem có cần load thêm thông tin không?
        if (!CommonUtils.isNullOrBlank(strInventoryItemIDs.toString()) || !CommonUtils.isNullOrBlank(strInventoryItemAdditionIDs.toString())) {
            // Danh sách OrderDetail inventoryItemID
            List<OrderDetail> listDetailInventoryItem;
            // Danh sách OrderDetail inventoryItemAdditionID
            List<OrderDetail> listDetailAddition;
            // xem đã bật bếp con chưa?
            if (isMultiKitchen) {
                // lấy danh sách ex kitchen
                listDetailInventoryItem = SQLiteOrderBL.getInstance().getExInfoReSentKitchenBarByListInventoryItemIDMultiKitchen(strInventoryItemIDs.toString());
            } else {
                // lấy danh sách ex kitchen
                listDetailInventoryItem = SQLiteOrderBL.getInstance().getExInfoReSentKitchenBarByListInventoryItemID(strInventoryItemIDs.toString());
            }
            // lấy danh sách theo InventoryItemAdditionID
            listDetailAddition = SQLiteOrderBL.getInstance().getExInfoReSentKitchenBarByListInventoryItemAdditionID(strInventoryItemAdditionIDs.toString());
            // An addition row only takes the menu flag. Any other row takes the kitchen, course,
            // type and category data. If several rows match, the last match wins.
            for (OrderDetail orderDetail : listOrderDetail) {
                // Nếu InventoryItemAdditionID không rỗng
                if (!TextUtils.isEmpty(orderDetail.getInventoryItemAdditionID())) {
                    for (OrderDetail exDetail : listDetailAddition) {
                        if (TextUtils.equals(orderDetail.getInventoryItemAdditionID(), exDetail.getInventoryItemAdditionID())) {
                            orderDetail.setMenu(exDetail.isMenu());
                        }
                    }
                }
                else {
                    for (OrderDetail exDetail : listDetailInventoryItem) {
                        if (TextUtils.equals(orderDetail.getItemID(), exDetail.getItemID())) {
                            orderDetail.setCourseType(exDetail.getCourseType());
                            orderDetail.setInventoryItemKitchenID(exDetail.getInventoryItemKitchenID());
                            orderDetail.setInventoryItemTypeOrigin(exDetail.getInventoryItemTypeOrigin());
                            orderDetail.setListKitchenID(exDetail.getListKitchenID());
                            orderDetail.setInventoryItemMenuCategoryID(exDetail.getInventoryItemMenuCategoryID());
                        }
                    }
                }
            }
        }
        // Skipped for a null order or an empty EmployeeID, so the existing waiter name is kept.
        if (order != null && !TextUtils.isEmpty(order.getEmployeeID())) {
            // Tên nhân viên phục vụ
            order.setWaiterEmployeeName(SQLiteOrderBL.getInstance().getFullNameByEmployeeID(order.getEmployeeID()));
        }
    }

    /**
     * Cập nhật một số trường cần cho màn hình in order/orderchange từ request.
     */
    public static void updateMissingValues(PrintOrderRequest request, List<OrderDetail> listOrderDetail) {
        // Duyệt từng OrderDetail của Order
        for (OrderDetail orderDetail : listOrderDetail) {
            // Người gửi lại
            orderDetail.setResenderName(request.getNote());
            // Người gửi
            orderDetail.setSenderName(request.getTableName());
            // Người huỷ
            orderDetail.setCancelName(request.getCustomerName());
            // Ngày gửi bếp
            orderDetail.setSendKitchenBarDate(request.getOrderDate());
            // Lấy trường InventoryItemType
            orderDetail.setEInventoryItemType(InventoryItemType.getInventoryItemType(orderDetail.getInventoryItemType()));
            Log.d("updateMissingValue", orderDetail.getSortOrder() + "");
        }
    }

    /**
     * Fill dữ liệu “chi tiết” vào bar cho danh sách lịch sử:
     * - parse DataContent nếu cần
     * - gắn orderDetailList/bookingDetailList
     * - cập nhật refID/refDetailID/sendType/itemName/refParentID
     */
    private static void fillReprintHistoryForBar(OrderHistorySendKitchenBar orderHistory, ReprintHistory reprintHistory, Gson gson) {
        // Passing null masters makes fillReprintHistory reuse the cached DataContent, or parse the
        // full content when none is cached.
        fillReprintHistory(orderHistory, reprintHistory, null, null, gson);
    }

    /**
     * Sorts in place, ascending by sort order, using Double.compare.
     */
    public static void sortOrderDetails(List<OrderDetail> listOrderDetail) {
        // Collections.sort is stable, so details with equal sort orders keep their current
        // relative order.
        Collections.sort(listOrderDetail, (lhs, rhs) -> {
            return Double.compare(lhs.getSortOrder(), rhs.getSortOrder());
        });
    }
}
