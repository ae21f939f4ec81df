package vn.com.cyretro.qlnh.sync.entites.interfaces;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.mobile.db.DinningTableReferenceDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.BookingBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.DinningTableReferenceBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.sync.HandlerDataSyncDownload;
import vn.com.cyretro.qlnh.sync.entites.OrderCompareJson;
import vn.com.cyretro.qlnh.sync.entites.OrderDetailCompareJson;

/**
 * Xử lý sự kiện đồng bộ
 */
public class HandlerSyncData implements IHandlerSyncData {

    /**
     * Danh sách những orderid đã kiểm tra rồi
     */
    private List<String> orderIdHaveCheck;
    /**
     * đối tượng chuyển đổi json
     */
    private Gson gson;

    /**
     * One instance holds state across handerOrder and handerOrderDetail. The order list must be
     * handled before its details, or no detail ever matches.
     */
    public HandlerSyncData() {
        orderIdHaveCheck = new ArrayList<>();
        gson = new Gson();
    }

    /**
     * Nhân đôi dấu nháy đơn để giá trị an toàn trong câu lệnh SQL
     *
     * @param value giá trị cần đưa vào câu lệnh
     * @return giá trị đã xử lý, null nếu đầu vào null
     */
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    // Xử lý bàn ăn của đơn đặt hàng

    /**
     * Xóa các bàn ăn cũ ra
     *
     * @param orderID
     */
    private void deleteDinningTableOldOfOrder(String orderID) throws UnsupportedEncodingException {
        // The list may be null or empty. The loop below is guarded, but the list is still passed
        // on to deleteSync in either case.
        List<DinningTableReferenceBase> listDinningTableReference = SQLiteBookingBL.getInstance().getDinningTableReferenceBaseByOrderID(orderID);
        if (listDinningTableReference != null && !listDinningTableReference.isEmpty()) {
            for (DinningTableReferenceBase dinningTableReference : listDinningTableReference) {
                // Marks each row for deletion so that deleteSync treats it as a removal.
                dinningTableReference.setEditMode(EditMode.DELETE.getValue());
            }
        }

        DinningTableReferenceDB.getInstance().deleteSync(listDinningTableReference);
    }

    /**
     * Kiểm tra xem orderID đã xử lý chưa
     *
     * @param orderID ma đơn hàng
     * @return true: đã tồn tại, false: chưa tồn tại
     */
    public boolean checkContainsOrderOfList(String orderID) {
        // Linear scan, so the cost grows with the number of unchanged orders kept in the list.
        for (String id : orderIdHaveCheck) {
            if (id.equals(orderID)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Đồng bộ đơn hàng
     *
     * @param isReset
     * @param listOrder
     * @param listOrderIDNotHandle
     */
    @Override
    public void handerOrder(boolean isReset, List<OrderBase> listOrder, String[] listOrderIDNotHandle) {
        // Kept in a field, but no shown code reads it afterwards.
        this.listOrder = listOrder;
        // A normal sync compares incoming orders against local rows. A reset sync skips the
        // comparison and rewrites the tables.
        if (!isReset) {
            for (OrderBase item : listOrder) {
                try {
                    // Nếu đã có hóa đơn của đơn hàng thì so sánh nội dung đồng bộ. Nếu khác mới cập nhật lại trạng thái
                    if (checkExistsSAInvoiceByOrderID(item.getOrderID())) {
                        List<OrderBase> orderBases = OrderDB.getInstance().getAll("SELECT * FROM [Order] where OrderID = '"
                                + escapeSql(item.getOrderID()) + "'");
                        if (orderBases != null && orderBases.size() > 0) {
                            OrderBase order = orderBases.get(0);
                            // The round trip through OrderCompareJson keeps only that class's
                            // fields, so fields it lacks do not affect the comparison.
                            OrderCompareJson orderCompareJson = gson.fromJson(gson.toJson(order), OrderCompareJson.class);
                            String jsonCompareOrderOld = gson.toJson(orderCompareJson);

                            OrderCompareJson orderCompareJsonNew = gson.fromJson(gson.toJson(item), OrderCompareJson.class);
                            String jsonCompareOrderNew = gson.toJson(orderCompareJsonNew);

                            if (jsonCompareOrderOld.equals(jsonCompareOrderNew)) {
                                orderIdHaveCheck.add(item.getOrderID());
                            } else {
                                updateIsRefreshSAInvoiceForSAInvoice(item.getOrderID());
                            }
                        } else {
                            // Order has an invoice but no local row, so the invoice is flagged for
                            // refresh.
                            updateIsRefreshSAInvoiceForSAInvoice(item.getOrderID());
                        }
                    }

                    handleDinningTableReferenceWithOrder(false, item);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Đồng bộ reset thì không cần kiểm tra có tồn tại hay không. Xóa đi insert vào luôn
            try {
                // Here a single try wraps the whole loop, so the first failing order skips every
                // later one.
                for (OrderBase item : listOrder) {
                    handleDinningTableReferenceWithOrder(true, item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Đồng bộ chi tiết đơn hàng
     *
     * @param listOrderDetail
     * @param listOrderIDNotHandle
     */
    @Override
    public void handerOrderDetail(List<OrderDetailBase> listOrderDetail, String[] listOrderIDNotHandle) {
        for (OrderDetailBase item : listOrderDetail) {
            try {
                // Only orders that are still unchanged are re-checked. Once an order is flagged
                // and removed, its other details are skipped.
                if (checkContainsOrderOfList(item.getOrderID())) { // Kiểm tra xem đơn hàng của item này đã xử lý hay chưa. Nếu rồi thì xử lý tiếp
                    List<OrderDetailBase> orderDetailBases = OrderDetailDB.getInstance().getAll("SELECT * FROM [OrderDetail] where OrderDetailID = '"
                            + escapeSql(item.getOrderDetailID()) + "'");
                    // A detail with no local row counts as a change.
                    if (orderDetailBases != null && orderDetailBases.size() > 0) {
                        OrderDetailBase orderDetail = orderDetailBases.get(0);
                        OrderDetailCompareJson orderCompareJson = gson.fromJson(gson.toJson(orderDetail), OrderDetailCompareJson.class);
                        String jsonCompareOrderOld = gson.toJson(orderCompareJson);

                        OrderDetailCompareJson orderCompareJsonNew = gson.fromJson(gson.toJson(item), OrderDetailCompareJson.class);
                        String jsonCompareNew = gson.toJson(orderCompareJsonNew);

                        if (!jsonCompareOrderOld.equals(jsonCompareNew)) {
                            // Chuyển OrderID cần .. sang PostRequest
                            updateIsRefreshSAInvoiceForSAInvoice(item.getOrderID());
                            removeOrderOfList(item.getOrderID());
                        }
                    } else {
                        updateIsRefreshSAInvoiceForSAInvoice(item.getOrderID());
                        removeOrderOfList(item.getOrderID());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Xóa chi tiết đơn hàng
        List<String> listOrderIDDeleteOrderDetail = HandlerDataSyncDownload.listOrderIDHaveOrderDetailDelete(listOrderIDNotHandle);
        for (String orderID : listOrderIDDeleteOrderDetail) {
            try {
                if (checkContainsOrderOfList(orderID)) { // Kiểm tra xem đơn hàng của item này đã xử lý hay chưa. Nếu rồi thì xử lý tiếp
                    //  Chuyển OrderID cần .. sang PostRequest
                    updateIsRefreshSAInvoiceForSAInvoice(orderID);
                    removeOrderOfList(orderID);
                }
            } catch (Exception e) {
            }
        }
    }

    private List<OrderBase> listOrder;


    /**
     * Xử lý đồng bộ bàn của đơn đặt trước
     *
     * @param isReset
     * @param listBooking
     * @param listBookingIDNotHandle
     */
    @Override
    public void handerBooking(boolean isReset, List<BookingBase> listBooking, String[] listBookingIDNotHandle) {
        try {
            for (BookingBase booking : listBooking) {
                handleDinningTableReferenceWithBooking(isReset, booking);
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Xử lý bàn của đặt trước
     *
     * @param isReset
     * @param booking
     */
    public void handleDinningTableReferenceWithBooking(boolean isReset, BookingBase booking) throws UnsupportedEncodingException {
        // Prevents a second delete when the first branch has already cleared the tables.
        boolean isDeleteAll = false;
        // Old tables are cleared when a table list arrives, or when the table name is blank while
        // dining lists are allowed. A reset skips this step.
        if (!isReset && (!CommonUtils.isNullOrBlank(booking.getDinningList()) || (CommonUtils.isNullOrBlank(booking.getTableName()) && CommonUtils.dbOptionValues.isAllowDiningList()))) {
            deleteDinningTableOldOfOrder(booking.getBookingID()); // xóa bàn cũ
            isDeleteAll = true;
        }

        if (!CommonUtils.isNullOrBlank(booking.getDinningList())) { // Bàn ăn không rỗng

            // Given the condition above, this branch never runs, because a non-blank list has
            // already set isDeleteAll unless isReset is true.
            if (!isDeleteAll && !isReset && CommonUtils.dbOptionValues.isAllowDiningList()) {
                deleteDinningTableOldOfOrder(booking.getBookingID()); // xóa bàn cũ
            }

            // Phân tích chuỗi JSON bàn ăn
            List<DinningTableReferenceBase> listDinningTable = GsonHelper.getDefaultGson().fromJson(booking.getDinningList(),
                    new TypeToken<List<DinningTableReferenceBase>>() {
                    }.getType());
            if (listDinningTable != null) {
                for (DinningTableReferenceBase dinningTable : listDinningTable) {
                    // Every parsed row is inserted as a new row, so the old rows must have been
                    // deleted first or duplicates can remain.
                    dinningTable.setEditMode(EditMode.ADD.getValue());

                    DinningTableReferenceDB.getInstance().insertSync(dinningTable);
                }
            }
        }
    }


    /**
     * Xử lý bàn ăn
     *
     * @param isReset   true : đồng bộ khi reset dữ liệu, false: các trường hợp còn lại
     * @param itemOrder
     */
    public void handleDinningTableReferenceWithOrder(boolean isReset, OrderBase itemOrder) throws UnsupportedEncodingException {
        boolean isDeleteAll = false;
        // Same rule as for bookings. Old tables are keyed by OrderID.
        if (!isReset && (!CommonUtils.isNullOrBlank(itemOrder.getDinningList()) || (CommonUtils.isNullOrBlank(itemOrder.getTableName()) && CommonUtils.dbOptionValues.isAllowDiningList()))) {
            deleteDinningTableOldOfOrder(itemOrder.getOrderID()); // xóa bàn cũ
            isDeleteAll = true;
        }

        if (!CommonUtils.isNullOrBlank(itemOrder.getDinningList())) { // Bàn ăn không rỗng

            if (!isDeleteAll && !isReset && CommonUtils.dbOptionValues.isAllowDiningList()) {
                deleteDinningTableOldOfOrder(itemOrder.getOrderID()); // xóa bàn cũ
            }

            // Phân tích chuỗi JSON bàn ăn
            List<DinningTableReferenceBase> listDinningTable = GsonHelper.getDefaultGson().fromJson(itemOrder.getDinningList(),
                    new TypeToken<List<DinningTableReferenceBase>>() {
                    }.getType());
            if (listDinningTable != null) {
                for (DinningTableReferenceBase dinningTable : listDinningTable) {
                    dinningTable.setEditMode(EditMode.ADD.getValue());

                    DinningTableReferenceDB.getInstance().insertSync(dinningTable);
                }
            }
        }
    }

    // Phương thức phụ

    /**
     * XÓa OrderID ra khỏi danh sách orderID đã xử lý
     *
     * @param orderID
     */
    public void removeOrderOfList(String orderID) {
        // Only the first matching entry is removed. Returning right after remove avoids a
        // ConcurrentModificationException from the iterator.
        for (String id : orderIdHaveCheck) {
            if (id.equals(orderID)) {
                orderIdHaveCheck.remove(id);
                return;
            }
        }
    }

    /**
     * Kiểm tra xem SAInvoice có tồn tại hay không
     *
     * @param orderID
     * @return
     * @throws UnsupportedEncodingException
     */
    public boolean checkExistsSAInvoiceByOrderID(String orderID) throws UnsupportedEncodingException {
        return SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(orderID);
    }

    /**
     * Cập nhật trạng thái để upload lại
     *
     * @param orderID
     * @return
     */
    public boolean updateIsRefreshSAInvoiceForSAInvoice(String orderID) {
        return SQLiteSAInvoiceBL.getInstance().updateIsRefreshSAInvoiceForSAInvoice(orderID);
    }
}
