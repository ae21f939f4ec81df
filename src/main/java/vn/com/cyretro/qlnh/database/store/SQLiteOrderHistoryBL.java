package vn.com.cyretro.qlnh.database.store;

import androidx.annotation.Keep;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.OrderHistoryDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderHistoryBase;
import vn.com.cyretro.qlnh.object.OrderHistory;
import vn.com.cyretro.qlnh.object.PrintDataCache;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncAction;

public class SQLiteOrderHistoryBL {
    /**
     * Plain lazy singleton with no synchronization, so concurrent first calls can each build an
     * instance.
     */
    private static SQLiteOrderHistoryBL INSTANCE;
    private IDAL baseDao;

    /**
     * lấy instance
     */
    @Keep
    public static SQLiteOrderHistoryBL getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteOrderHistoryBL();
        }
        return INSTANCE;
    }

    /**
     * Hàm khởi tạo
     */
    private SQLiteOrderHistoryBL() {
        // The manager is touched first so the default DAL exists before it is read in the next
        // line.
        MSDBManager.getSingleton();
        this.baseDao = MyApplication.getInstance().getDefaultDal();
    }

    /**
     * Lấy các lịch sử order con nằm giữa hai lịch sử order
     *
     * @throws UnsupportedEncodingException
     */
    public List<OrderHistory> getAllChildBetweenTwoOrderHistory(String startHistoryID, String endHistoryID, String parentItemID) throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<>();
        listParam.add(startHistoryID);
        listParam.add(endHistoryID);
        listParam.add(parentItemID);
        return this.baseDao.excuteDataTable(StoreConfig.GetAllChildBetweenTwoOrderHistory, listParam, OrderHistory.class);
    }

    /**
     * Lấy tất cả kết quả của order lịch sử theo parent ID
     *
     * @throws UnsupportedEncodingException
     */
    public List<OrderHistory> getAllChildOrderHistoryByOrderHistoryID(String OrderHistoryID) throws UnsupportedEncodingException {

        List<String> listParam = new ArrayList<>();
        listParam.add(OrderHistoryID);
        return this.baseDao.excuteDataTable(StoreConfig.GetAllChildOrderHistoryByOrderHistoryID, listParam, OrderHistory.class);
    }

    /**
     * Lấy danh sách lịch sử order chuyển ghép món
     *
     * @param refID RefID
     */
    public List<OrderHistory> getAllOrderMergeTranferHistoryByRefID(String refID) throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<>();
        listParam.add(refID);
        return this.baseDao.excuteDataTable("dbo.Proc_GetAllOrderMergeTranferHistoryByRefID", listParam, OrderHistory.class);
    }

    /**
     * Lấy lich su cũ theo EndTime
     *
     * @throws UnsupportedEncodingException
     */
    public OrderHistory getOldOrderHistoryByRefID(String RefID, Date EndTime) throws UnsupportedEncodingException {

        List<String> listParams = new ArrayList<>();
        listParams.add(RefID);
        // Unlike the delete cutoffs, this timestamp keeps milliseconds, e.g. "2024-01-05
        // 09:30:12.345".
        String strEndTime = DateUtils2.formatDate(EndTime, "yyyy-MM-dd HH:mm:ss.SSS");
        listParams.add(strEndTime);
        List<OrderHistory> listOrderHistory = this.baseDao.excuteDataTable("dbo.Proc_GetOldOrderHistoryByRefID", listParams, OrderHistory.class);
        // Returns the first row only; an empty or null result gives null.
        if (listOrderHistory != null && !listOrderHistory.isEmpty()) {
            return listOrderHistory.get(0);
        }
        return null;

    }

    /**
     * Lấy đơn theo ID trong bảng OrderHistory
     *
     * @param OrderHistoryID mã đơn hàng
     */
    public OrderHistory getOrderHistoryByID(String OrderHistoryID) throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<>();
        listParam.add(OrderHistoryID);

        List<OrderHistory> orderHistoryList = this.baseDao.excuteDataTable(StoreConfig.GetOrderHistoryByOrderHistoryID, listParam, OrderHistory.class);
        if (orderHistoryList != null && !orderHistoryList.isEmpty()) {
            return orderHistoryList.get(0);
        }
        return null;
    }

    /**
     * Lấy đơn hàng theo RefID trong bảng OrderHistory
     *
     * @param RefID ID order cần lấy
     * @return 1 order theo ID
     * @throws UnsupportedEncodingException
     */
    public OrderHistory getOrderHistoryByRefID(String RefID) throws UnsupportedEncodingException {
        List<String> listParams = new ArrayList<>();
        listParams.add(RefID);
        List<OrderHistory> orderHistoryList = this.baseDao.excuteDataTable("dbo.Proc_GetOrderHistoryByRefID", listParams, OrderHistory.class);
        if (orderHistoryList != null && !orderHistoryList.isEmpty()) {
            return orderHistoryList.get(0);
        }
        return null;
    }

    /**
     * Lấy danh sách lịch sử order dạng ghép - chuyển món
     *
     * @param HistoryID orderHistoryID của món chính
     * @throws UnsupportedEncodingException
     */
    public List<OrderHistory> getOrderHistoryIsExchangeItemOrMergeOrder(String HistoryID) throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<>();
        listParam.add(HistoryID);
        return this.baseDao.excuteDataTable(StoreConfig.Proc_GetOrderHistoryIsExchangeItemOrMergeOrder, listParam, OrderHistory.class);
    }

    /**
     * Lấy danh sách order thuộc loại cha
     */
    public List<OrderHistory> getOrderHistoryParentIsExchangeItemOrMergeOrder(String HistoryID) throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<>();
        listParam.add(HistoryID);
        return this.baseDao.excuteDataTable(StoreConfig.GetOrderHistoryParentIsExchangeItemOrMergeOrder, listParam, OrderHistory.class);
    }

    /**
     * Trả về các dữ liệu chứa tạm
     *
     * @return PrintDataCache nếu có, ngược lại null
     * @throws UnsupportedEncodingException
     */
    public PrintDataCache getPrintDataCacheByObjectID(String ObjectID) throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<>();
        listParam.add(ObjectID);
        List<PrintDataCache> listPrintDataCache = this.baseDao.excuteDataTable(StoreConfig.GetPrintDataCacheByObjectID, listParam, PrintDataCache.class);
        if (listPrintDataCache != null && !listPrintDataCache.isEmpty()) {
            return listPrintDataCache.get(0);
        } else {
            return null;
        }
    }

    /**
     * Lấy hai lịch sử order chưa in theo RefID
     *
     * @throws UnsupportedEncodingException
     */
    public List<OrderHistory> getTwoOrderHistoryByRefIDForNotPrint(String RefID) throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<>();
        listParam.add(RefID);
        return this.baseDao.excuteDataTable(StoreConfig.GetTwoOrderHistoryByRefIDForNotPrint, listParam, OrderHistory.class);
    }

    /**
     * Lấy hai lịch sử order đã in theo RefID
     *
     * @throws UnsupportedEncodingException
     */
    public List<OrderHistory> getTwoOrderHistoryByRefIDForPrinted(String RefID) throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<>();
        listParam.add(RefID);
        return this.baseDao.excuteDataTable(StoreConfig.GetTwoOrderHistoryByRefIDForPrinted, listParam, OrderHistory.class);
    }

    /**
     * trả về true|false lịch sử đơn hàng đã in hay chưa
     *
     * @param RefID id lịch sử order cần kiểm tra
     * @return true|false tùy order cần lấy
     * @throws UnsupportedEncodingException
     */
    public boolean checkOrderOrBookingIsPrinted(String RefID) throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<>();
        listParam.add(RefID);
        // The scalar is cast straight to int, so a null result throws rather than counting as not
        // printed.
        int i = (int) this.baseDao.excuteScalar(StoreConfig.CheckOrderOrBookingIsPrinted, listParam, null);
        return i > 0;
    }

    /**
     * xóa các lich su order < maxTime
     *
     * @return true nếu xóa thành công
     */
    public boolean deleteOrderHistoryByMaxEndTime(Date maxTime) {
        // Whole-second cutoff; the procedure decides whether rows at exactly maxTime are removed.
        String strEndTime = DateUtils2.formatDate(maxTime, "yyyy-MM-dd HH:mm:ss");
        List<String> listParam = new ArrayList<>();
        listParam.add(strEndTime);
        return this.baseDao.excuteNonQuery("dbo.Proc_DeleteOrderHistoryByMaxEndTime", listParam);
    }

    /**
     * Xóa order history theo thời điểm bắt đầu ca
     *
     * @param statTime Ngày bắt đầu
     */
    public boolean deleteOrderHistoryStartShift(Date statTime) {
        String strStartTime = DateUtils2.formatDate(statTime, "yyyy-MM-dd HH:mm:ss");
        List<String> listParam = new ArrayList<>();
        listParam.add(strStartTime);
        return this.baseDao.excuteNonQuery(StoreConfig.TimerToDeleteOrderHistory, listParam);
    }

    /**
     * Lưu lịch sử order vào dữ liệu đồng bộ
     *
     * @param orderHistoryList List<OrderHistory>
     */
    public void saveOrderHistoryToSync(List<OrderHistory> orderHistoryList) {
        try {
            for (OrderHistory orderHistory : orderHistoryList) {
                try {
                    OrderHistoryBase orderHistoryBase = new OrderHistoryBase();
                    ObjectFieldCopier.copyFields(orderHistoryBase, orderHistory);
                    // Each history is queued as an UPDATE sync action. A failure is logged and
                    // the loop moves on, so the other items are still queued.
                    OrderHistoryDB.getInstance().insertOrUpdateToSyncData(orderHistoryBase, EnumSyncAction.UPDATE);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Lưu order history
     *
     * @param orderHistory OrderHistory cần lưu
     * @return true|false - lưu thành công hay không
     */
    public boolean saveOrderHistory(OrderHistory orderHistory, boolean isTransaction) {
        boolean isSuccess = false;
        try {
            if (isTransaction)
                MSDBManager.getSingleton().database.beginTransaction();
            OrderHistoryBase orderHistoryBase = new OrderHistoryBase();
            // copyFields returns the target; copiedHistoryBase is what gets inserted, and the flag
            // below is set on orderHistoryBase.
            OrderHistoryBase copiedHistoryBase = ObjectFieldCopier.copyFields(orderHistoryBase, orderHistory);
            // NotUpdateIsPrint is set again after the copy so the inserted row carries the
            // caller's value.
            orderHistoryBase.setNotUpdateIsPrint(orderHistory.isNotUpdateIsPrint());
            isSuccess = OrderHistoryDB.getInstance().insert(copiedHistoryBase);
            if (isTransaction)
                MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            // Errors only print a stack trace here, unlike the other savers that log through
            // CommonUtils.
            ex.printStackTrace();
        } finally {
            if (isTransaction)
                MSDBManager.getSingleton().endTransaction();
        }
        return isSuccess;
    }

    /**
     * Cập nhật trạng thái đã in lịch sử order
     */
    public boolean updateIsPrintOfOrderHistoryByRefID(String RefID) {
        List<String> listParam = new ArrayList<>();
        listParam.add(RefID);
        return this.baseDao.excuteNonQuery(StoreConfig.UpdateIsPrintOfOrderHistoryByRefID, listParam, null);
    }

    /**
     * Lưu order history
     */
    public boolean saveOrderHistory(List<OrderHistory> orderHistoryList) {
        // The list overload defaults to running inside its own transaction.
        return saveOrderHistory(orderHistoryList, true);
    }

    /**
     * Lưu order history
     */
    public boolean saveOrderHistory(List<OrderHistory> orderHistoryList, boolean isTransaction) {
        boolean isSuccess = false;
        try {
            if (isTransaction)
                MSDBManager.getSingleton().database.beginTransaction();
            List<OrderHistoryBase> listOrderHistoryBase = new ArrayList<>();
            // A null list throws into the catch below and the method returns false.
            for (OrderHistory o : orderHistoryList) {
                OrderHistoryBase orderHistoryBase = new OrderHistoryBase();
                ObjectFieldCopier.copyFields(orderHistoryBase, o);
                orderHistoryBase.setNotUpdateIsPrint(o.isNotUpdateIsPrint());
                listOrderHistoryBase.add(orderHistoryBase);
            }
            // All rows go in one insert call, so with a transaction the batch commits or rolls
            // back together.
            isSuccess = OrderHistoryDB.getInstance().insert(listOrderHistoryBase);
            if (isTransaction)
                MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        } finally {
            if (isTransaction)
                MSDBManager.getSingleton().endTransaction();
        }
        return isSuccess;
    }
}
