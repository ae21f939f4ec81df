/*
 * Keeps the local notification store. Lists and counts come from stored procedures chosen by the
 * user's role, by whether the device is a tablet and by whether the user holds a special role.
 * Writes go through NotificationDB after each Notification is copied into a NotificationBase, and
 * deletions run either procedures or raw SQL. Before listing or counting,
 * checkDeleteBeforOutOfStock purges notifications created before the branch's start of day, and
 * some operations post OnSyncCompletedEvent or OnNotificationChange on the default EventBus.
 */
package vn.com.cyretro.qlnh.database.store;

import android.util.Log;

import androidx.annotation.Keep;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import libraries.sqlite.IDAL;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.enums.NotificationStatus;
import vn.com.cyretro.qlnh.enums.NotificationType;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.DBOptionDB;
import vn.com.cyretro.qlnh.mobile.db.NotificationDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.DBOptionBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.NotificationBase;
import vn.com.cyretro.qlnh.mobile.event.OnNotificationChange;
import vn.com.cyretro.qlnh.mobile.event.OnSyncCompletedEvent;
import vn.com.cyretro.qlnh.object.Notification;
import vn.com.cyretro.qlnh.object.OrderExtension;
import vn.com.cyretro.qlnh.object.SAInvoiceExtension;

public class SQLiteNotificationBL {
    private static SQLiteNotificationBL INSTANCE;
    private IDAL baseDao;

    private SQLiteNotificationBL() {
        MSDBManager.getSingleton();

        baseDao = MyApplication.getInstance().getDefaultDal();
    }

    /**
     * Reads the cached branch's StartTimeAsInt option as minutes since midnight and builds today's
     * start time from it on the current GMT date. Nothing is deleted when the option row is
     * missing or that start time is still ahead. Otherwise notifications created before it are
     * removed, except those with NotificationType 1 or 2. A non-numeric option value makes
     * parseInt throw, and that exception reaches getAllNotification and getNumNotification.
     */
    private void checkDeleteBeforOutOfStock() {
        String branchID = CachedPreferences.getInstance().getStringOrNull("Cache_BranchID");
        List<DBOptionBase> optionBases = DBOptionDB.getInstance().getAll("SELECT * FROM DBOption where OptionID = 'StartTimeAsInt' AND BranchID = '" + branchID + "'");
        if (optionBases != null && optionBases.size() > 0) {
            String startTimeAsInt = optionBases.get(0).getOptionValue();
            int timeAsInt = Integer.parseInt(startTimeAsInt);
            // For an option value of 390: 390 / 60 = 6 hours and 390 % 60 = 30 minutes, giving
            // 06:30.
            int hour = timeAsInt / 60;
            int minute = timeAsInt % 60;
            String startTime = DateUtils2.formatDate(CommonUtils.getCurrentGmtDate(), "yyyy-MM-dd");
            // The text becomes the date, a space and HH:mm:ss.000. The same text is compared
            // against CreatedDate in the delete below.
            startTime += " " + CommonUtils.padTwoDigits(hour) + ":" + CommonUtils.padTwoDigits(minute) + ":00.000";

            Date date = CommonUtils.parseDate(startTime, "yyyy-MM-dd HH:mm:ss");
            Date currentDate = CommonUtils.getCurrentGmtDate();
            if (date.after(currentDate)) {
                return;
            }
            String sql = "DELETE FROM Notification WHERE [CreatedDate] < '" + startTime + "' AND [NotificationType] NOT IN (1, 2)";
            MSDBManager.getSingleton().database.execSQL(sql);
        }
    }

    @Keep
    public static SQLiteNotificationBL getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteNotificationBL();
        }
        return INSTANCE;
    }

    /**
     * Only used by updateNotificationOnClickNotification, which rewrites the status of every row
     * returned here.
     */
    private List<Notification> getListNotificationReceived() throws UnsupportedEncodingException {
        List<String> listParamater = new ArrayList<>();
        String storeName = "dbo.Proc_GetListNotificationReceived";
        return baseDao.excuteDataTable(storeName, listParamater, Notification.class);
    }

    /**
     * Runs only when the manager already holds a database reference. It opens the database,
     * deletes every row with NotificationType 11 and closes it again.
     */
    public void deleteAllCancelSelfOrderNotification() {
        if (MSDBManager.getSingleton().database != null) {
            MSDBManager.getSingleton().openDB();
            String sql = "DELETE FROM [Notification] WHERE [NotificationType] = (11)";
            MSDBManager.getSingleton().database.execSQL(sql);
            MSDBManager.getSingleton().closeDB();
        }
    }

    /**
     * OnSyncCompletedEvent is posted only after the procedure returns. If the procedure throws,
     * the exception is logged and no event is posted.
     */
    public void deleteNotificationByObjectID(String objectID) {
        try {
            List<String> listParamater = new ArrayList<>();
            listParamater.add(objectID);
            baseDao.excuteNonQuery("dbo.Proc_DeleteNotificationlByObjectID", listParamater);
            EventBus.getDefault().post(new OnSyncCompletedEvent(true, false));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Unlike deleteNotificationByObjectID, neither this method nor
     * deleteNotificationOrderPaidOrCancel posts an event or catches exceptions.
     */
    public void deleteNotificationInventoryItemOutOfStockByID(String inventoryItemID) {
        List<String> listParamater = new ArrayList<>();
        listParamater.add(inventoryItemID);
        baseDao.excuteNonQuery("dbo.Proc_DeleteNotificationInventoryItemOutOfStockByID", listParamater);
    }

    public void deleteNotificationOrderPaidOrCancel(String objectID) {
        List<String> listParamater = new ArrayList<>();
        listParamater.add(objectID);
        baseDao.excuteNonQuery("dbo.Proc_DeleteNotificationOrderPaidOrCancel", listParamater);
    }

    /**
     * Purges old notifications first. Weighing staff get their own procedure with no arguments,
     * and everyone else gets Proc_GetListNotificationShowMaster with two. The first is "0" when
     * the role is ORDER, ORDER_PAYMENT or RECEPTIONLIST or AppController.isInitialized is set,
     * otherwise "1"; the second is "1" only on a tablet whose user has a special role. Example: a
     * tablet admin with another role and isInitialized false sends ["1", "1"], and the same user
     * on a phone sends ["1", "0"].
     */
    public List<Notification> getAllNotification(UserRole2 currentRole) throws UnsupportedEncodingException {
        checkDeleteBeforOutOfStock();
        List<String> listParamater = new ArrayList<>();

        if (currentRole == UserRole2.WEIGHTING_STAFF) {
            String storeName = "dbo.Proc_GetListNotificationForWeighingStaff";
            return baseDao.excuteDataTable(storeName, listParamater, Notification.class);
        } else {
            boolean isAdmin = AppController.hasSpecialRole();
            // isTab comes from a boolean resource, so its value follows the resource configuration
            // the device loads.
            boolean isTab = MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab);
            if (currentRole == UserRole2.ORDER ||
                    currentRole == UserRole2.ORDER_PAYMENT ||
                    currentRole == UserRole2.RECEPTIONLIST ||
                    AppController.isInitialized) {
                listParamater.add("0");
                if (isTab) {
                    listParamater.add(isAdmin ? "1" : "0");
                } else {
                    listParamater.add("0");
                }

                String storeName = "dbo.Proc_GetListNotificationShowMaster";
                return baseDao.excuteDataTable(storeName, listParamater, Notification.class);
            } else {
                listParamater.add("1");
                if (isTab) {
                    listParamater.add(isAdmin ? "1" : "0");
                } else {
                    listParamater.add("0");
                }

                String storeName = "dbo.Proc_GetListNotificationShowMaster";
                return baseDao.excuteDataTable(storeName, listParamater, Notification.class);
            }
        }
    }

    /**
     * Returns the first matching row, or null when the procedure returns none.
     */
    public Notification getNotificationByISMACID(String DataTypeID) throws UnsupportedEncodingException {
        List<String> listParamater = new ArrayList<>();
        listParamater.add(DataTypeID);
        String storeName = "dbo.Proc_GetNotificationByISMACID";
        List<Notification> notificationList = baseDao.excuteDataTable(storeName, listParamater, Notification.class);
        if (notificationList != null && !notificationList.isEmpty()) {
            return notificationList.get(0);
        }
        return null;
    }

    /**
     * Counting twin of getAllNotification: it purges first and builds the same arguments. It reads
     * the role from AppController.currentRole instead of a parameter and casts the scalar result
     * to int.
     */
    public int getNumNotification() throws UnsupportedEncodingException {
        checkDeleteBeforOutOfStock();
        List listParamater = new ArrayList<>();

        if (AppController.currentRole == UserRole2.WEIGHTING_STAFF) {
            String storeName = "dbo.Proc_GetNumberNotificationForWeighingStaff";
            return (int) baseDao.excuteScalar(storeName, listParamater, null);
        } else {
            boolean isAdmin = AppController.hasSpecialRole();
            boolean isTab = MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab);
            if (AppController.currentRole == UserRole2.ORDER ||
                    AppController.currentRole == UserRole2.ORDER_PAYMENT ||
                    AppController.currentRole == UserRole2.RECEPTIONLIST ||
                    AppController.isInitialized) {
                listParamater.add("0");
                if (isTab) {
                    listParamater.add(isAdmin ? "1" : "0");
                } else {
                    listParamater.add("0");
                }

                String storeName = "dbo.Proc_GetNumberNewNotification";
                return (int) baseDao.excuteScalar(storeName, listParamater, null);
            } else {
                listParamater.add("1");
                if (isTab) {
                    listParamater.add(isAdmin ? "1" : "0");
                } else {
                    listParamater.add("0");
                }

                String storeName = "dbo.Proc_GetNumberNewNotification";
                return (int) baseDao.excuteScalar(storeName, listParamater, null);
            }
        }
    }

    /**
     * The order ID is the only argument, and the rows are returned as the procedure gives them.
     */
    public List<OrderExtension> getOrderExtensionInfo(String orderID) throws UnsupportedEncodingException {
        List<String> listParamater = new ArrayList<>();
        listParamater.add(orderID);

        String storeName = "dbo.Proc_GetOrderInfor5FoodNotificationByOrderID";
        List<OrderExtension> lstResult = baseDao.excuteDataTable(storeName, listParamater, OrderExtension.class);

        return lstResult;
    }

    /**
     * Invoice counterpart of getOrderExtensionInfo, keyed by the invoice ID.
     */
    public List<SAInvoiceExtension> getSAInvoiceExtensionInfo(String invoiceID) throws UnsupportedEncodingException {
        List<String> listParamater = new ArrayList<>();
        listParamater.add(invoiceID);

        String storeName = "dbo.Proc_GetInfo5FoodNotificationByInvoiceRefID";
        List<SAInvoiceExtension> lstResult = baseDao.excuteDataTable(storeName, listParamater, SAInvoiceExtension.class);

        return lstResult;
    }

    /**
     * Returns false for a null list. Otherwise each notification is copied into a new
     * NotificationBase, and the batch is written by insertSync, whose result is returned.
     */
    public boolean update(List<Notification> notificationList) {
        if (notificationList == null) {
            return false;
        }
        List<NotificationBase> notificationBases = new ArrayList<>();

        for (Notification notification : notificationList) {
            NotificationBase base = new NotificationBase();
            ObjectFieldCopier.copyFields(base, notification);
            notificationBases.add(base);
        }
        return NotificationDB.getInstance().insertSync(notificationBases);
    }

    /**
     * Same conversion as update(List), but writes through NotificationDB.updateByISMACID.
     */
    public boolean updateByISMACID(List<Notification> notificationList) {
        if (notificationList == null) {
            return false;
        }
        List<NotificationBase> notificationBases = new ArrayList<>();

        for (Notification notification : notificationList) {
            NotificationBase base = new NotificationBase();
            ObjectFieldCopier.copyFields(base, notification);
            notificationBases.add(base);
        }
        return NotificationDB.getInstance().updateByISMACID(notificationBases);
    }

    /**
     * Marks every received notification: out-of-stock and remain types become VIEWED, and all
     * others become SHOWED_DROPDOWN. The list is then written back with update(List).
     * OnNotificationChange, carrying the current sync data count, is posted even when nothing was
     * received, but not when an earlier step throws; exceptions are logged.
     */
    public void updateNotificationOnClickNotification() {
        try {
            List<Notification> notificationList = SQLiteNotificationBL.getInstance().getListNotificationReceived();
            if (notificationList != null && !notificationList.isEmpty()) {
                for (Notification notification : notificationList) {
                    if (notification.getENotificationType() == NotificationType.IS_OUT_OF_STOCK ||
                            notification.getENotificationType() == NotificationType.IS_REMAIN)
                        notification.setENotificationStatus(NotificationStatus.VIEWED);
                    else
                        notification.setENotificationStatus(NotificationStatus.SHOWED_DROPDOWN);
                }
                boolean updateNotificationSuccess = SQLiteNotificationBL.getInstance().update(notificationList);
                Log.e("success", updateNotificationSuccess + "");
            }
            int syncCount = SQLiteSynchronizeConfig.getInstance().getSyncDataCount();
            EventBus.getDefault().post(new OnNotificationChange(syncCount));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Single-item form of update(List): returns false for null, otherwise writes one copied
     * NotificationBase through insertSync.
     */
    public boolean update(Notification notification) {
        if (notification == null) {
            return false;
        }
        NotificationBase base = new NotificationBase();
        ObjectFieldCopier.copyFields(base, notification);

        return NotificationDB.getInstance().insertSync(base);
    }

    /**
     * This delete and the two below take no arguments, so null is passed as the parameter list.
     */
    public void deleteNotificationForBookingDeliveryFiveFood() {
        String storeName = "dbo.Proc_DeleteNotificationForBookingDeliveryFiveFood";
        baseDao.excuteNonQuery(storeName, null);
    }

    public void deleteNotificationForOrderOnline() {
        String storeName = "dbo.Proc_DeleteNotificationForOrderOnline";
        baseDao.excuteNonQuery(storeName, null);
    }

    public void deleteNotificationForSelfBooking() {
        String storeName = "dbo.Proc_DeleteNotificationForSelfBooking";
        baseDao.excuteNonQuery(storeName, null);
    }
}
