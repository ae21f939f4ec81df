/*
 * Saves, reads and purges order-change history by passing stored-procedure names and string
 * parameters to a shared DAL, and records on an order or booking whether its information changed.
 * getInstance lazily creates the singleton and then its DAL, and every query method depends on
 * that DAL. The save methods write through the DB singletons instead and use the shared database
 * from MSDBManager. They open a transaction only when the caller's flag asks for one, and end it
 * in a finally block.
 */
package vn.com.cyretro.qlnh.database.store;

import androidx.annotation.Keep;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Nullable;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.BookingDB;
import vn.com.cyretro.qlnh.mobile.db.OrderChangedHistoryDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.BookingBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderChangedHistoryBase;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderChangedHistory;
import vn.com.cyretro.qlnh.sync.syncdatacreator.SyncDataCreator;

public class SQLiteOrderChangedHistoryBL {

    /**
     * Volatile so the double-checked lock below never hands another thread a partly constructed
     * instance.
     */
    private static volatile SQLiteOrderChangedHistoryBL INSTANCE;
    /**
     * Filled in getInstance rather than in a constructor, and volatile for the same double-checked
     * pattern.
     */
    private volatile IDAL baseDao;

    /**
     * lấy instance
     */
    @Keep
    public static SQLiteOrderChangedHistoryBL getInstance() {
        if (INSTANCE == null) {
            synchronized (SQLiteOrderChangedHistoryBL.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SQLiteOrderChangedHistoryBL();
                }
            }
        }
        // Checked apart from the instance, so a later call tries again if the DAL was still null
        // after an earlier one.
        if (INSTANCE.baseDao == null) {
            synchronized (SQLiteOrderChangedHistoryBL.class) {
                if (INSTANCE.baseDao == null) {
                    // Called only for its effect before the DAL is read; its return value is
                    // unused.
                    MSDBManager.getSingleton();
                    INSTANCE.baseDao = MyApplication.getInstance().getDefaultDal();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Xóa các order thay đổi lịch sử cũ
     */
    public boolean deleteOrderChangedHistoryByMaxEndTime(Date maxEndTime) {
        // The pattern keeps whole seconds only, so any milliseconds in maxEndTime are dropped
        // before the procedure compares times.
        String strEndTime = DateUtils2.formatDate(maxEndTime, "yyyy-MM-dd HH:mm:ss");
        List<String> listParam = new ArrayList<>();
        listParam.add(strEndTime);
        return this.baseDao.excuteNonQuery("dbo.Proc_DeleteOrderChangedHistoryByMaxEndTime", listParam);
    }

    /**
     * Lấy lịch sử thay đổi dựa trên RefID
     *
     * @throws UnsupportedEncodingException
     */
    @Nullable
    public OrderChangedHistory getOrderChangedHistoryByRefID(String RefID) throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<>();
        listParam.add(RefID);
        List<OrderChangedHistory> historyList = this.baseDao.excuteDataTable("dbo.Proc_GetOrderChangedHistoryByRefID", listParam, OrderChangedHistory.class);
        // A null or empty result gives null, and when several rows match only the first is
        // returned.
        if (historyList != null && !historyList.isEmpty()) {
            return historyList.get(0);
        }
        return null;
    }


    /**
     * method lấy 1 danh sách, trả về list nên chú ý!!!
     *
     * @return list OrderChangedHistory
     * @throws UnsupportedEncodingException
     */
    public List<OrderChangedHistory> getOrderChangedHistoryByRefIDList(String RefID) throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<>();
        listParam.add(RefID);
        // Returns the DAL's list as it is, so callers get every matching row rather than just the
        // first.
        return this.baseDao.excuteDataTable("dbo.Proc_GetOrderChangedHistoryByListRefID", listParam, OrderChangedHistory.class);
    }

    /**
     * Lưu lịch sử thay đổi
     */
    public boolean saveOrderChangedHistory(OrderChangedHistory orderChangedHistory, boolean isUseTransaction) {
        OrderChangedHistoryBase changedHistoryBase = new OrderChangedHistoryBase();
        // The DB layer saves the base entity, so the history's fields are copied onto it first.
        ObjectFieldCopier.copyFields(changedHistoryBase, orderChangedHistory);
        boolean isSuccess = false;
        try {
            // With the flag false no transaction is opened here, and the write joins whatever
            // transaction the caller already holds.
            if (isUseTransaction) {
                MSDBManager.getSingleton().database.beginTransaction();
            }
            isSuccess = OrderChangedHistoryDB.getInstance().saveData(changedHistoryBase);
            if (isUseTransaction) {
                // Reached only if saveData did not throw, so the transaction is marked successful
                // even when saveData returns false.
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            }

        } catch (Exception ex) {
            // The exception is logged and swallowed, isSuccess stays false, and the transaction is
            // ended without being marked successful.
            CommonUtils.logException(ex);
        } finally {
            if (isUseTransaction) {
                MSDBManager.getSingleton().endTransaction();
            }
        }
        return isSuccess;
    }

    /**
     * đẩy vào sqlite
     */
    public boolean updateOrderChangedInfo(String refID, boolean isBooking, OrderChangedHistory orderChangedHistory, boolean isLocalNonSync) {
        // Passes isOrder as true, so the order or booking always gets its change flag cleared.
        return updateOrderChangedInfo(refID, isBooking, true, orderChangedHistory, isLocalNonSync);
    }

    /**
     * cập nhật trạng thái
     */
    public boolean updateOrderChangedInfo(String refID, boolean isBooking, boolean isOrder, OrderChangedHistory orderChangedHistory, boolean isLocalNonSync) {
        // The result reflects the history save, and is false if the order or booking update below
        // throws; it stays false when history saving is off or no history is given.
        boolean isSuccess = false;
        try {
            OrderChangedHistoryBase orderChangedHistoryBase = new OrderChangedHistoryBase();
            // A null history leaves an empty base, which is never saved because the check below
            // also requires a non-null history.
            if (orderChangedHistory != null) {
                ObjectFieldCopier.copyFields(orderChangedHistoryBase, orderChangedHistory);
            }
            if (isLocalNonSync) {
                MSDBManager.getSingleton().database.beginTransaction();
            }
            if (CommonUtils.dbOptionValues.isSaveDataForChangeOrder() && orderChangedHistory != null) {
                isSuccess = OrderChangedHistoryDB.getInstance().saveData(orderChangedHistoryBase);
            }
            // update lại IsChangeInforOrder trong order hoặc booking
            if (isBooking) {
                // If this lookup gives null, setEditMode throws, and the catch block makes the
                // method return false.
                Booking booking = SQLiteBookingBL.getInstance().getBooking(refID);
                booking.setEditMode(EditMode.EDIT.getValue());
                // The flag is set only for a non-order change with history saving on. For example,
                // isOrder false with the option on gives true, but with the option off it gives
                // false, and isOrder true always gives false.
                boolean isChangeInforOrder = !isOrder;
                if (isChangeInforOrder && !CommonUtils.dbOptionValues.isSaveDataForChangeOrder()) {
                    isChangeInforOrder = false;
                }
                booking.setChangeInforOrder(isChangeInforOrder);
                BookingBase bookingBase = new BookingBase();
                ObjectFieldCopier.copyFields(bookingBase, booking);
                BookingDB.getInstance().saveData(bookingBase);
            } else {
                Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(refID);
                order.setEditMode(EditMode.EDIT.getValue());
                boolean isChangeInforOrder = !isOrder;
                if (isChangeInforOrder && !CommonUtils.dbOptionValues.isSaveDataForChangeOrder()) {
                    isChangeInforOrder = false;
                }
                order.setChangeInforOrder(isChangeInforOrder);
                OrderBase orderBase = new OrderBase();
                ObjectFieldCopier.copyFields(orderBase, order);
                List<OrderBase> listOrderBase = new ArrayList<>();
                listOrderBase.add(orderBase);
                // Sync data in the OrderData group is queued, with detail rows, only when the
                // order save returns true. The booking branch queues none.
                if (OrderDB.getInstance().saveData(listOrderBase, false)) {
                    new SyncDataCreator.SyncDataBuilder()
                            .setSyncGroupName("OrderData")
                            .set(orderBase)
                            .withDetailList()
                            .build()
                            .insertNow();
                }
            }
            // Reached only if every step above ran without throwing, so any exception leaves the
            // transaction unmarked when it ends.
            if (isLocalNonSync) {
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            isSuccess = false;
        } finally {
            if (isLocalNonSync) {
                MSDBManager.getSingleton().endTransaction();
            }
        }
        return isSuccess;
    }
}
