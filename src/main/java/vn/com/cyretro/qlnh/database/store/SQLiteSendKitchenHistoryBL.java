/*
 * Keeps the history of items sent to the kitchen and queues kitchen date records for upload.
 * Lookups and deletes run named procedures through the DAL fetched when the singleton is built.
 * List saves copy each object into its Base entity and write through SendKitchenHistoryDB inside a
 * transaction on MSDBManager's database. saveKitchenDateListForUpload writes no KitchenDate rows
 * itself: it turns each record into a JSON SynchronizeData entry and inserts those entries through
 * SynchronizeDataDB.
 */
package vn.com.cyretro.qlnh.database.store;

import androidx.annotation.Keep;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import libraries.sqlite.IDAL;
import libraries.sqlite.SQLiteUtils;

import vn.com.cyretro.qlnh.business.servicetime.IRemindKitchenCallback;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.SendKitchenHistoryDB;
import vn.com.cyretro.qlnh.mobile.db.SynchronizeDataDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.KitchenDateBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SendKitchenHistoryBase;
import vn.com.cyretro.qlnh.object.KitchenDate;
import vn.com.cyretro.qlnh.object.SendKitchenHistory;
import vn.com.cyretro.qlnh.sync.entites.SynchronizeData;

public class SQLiteSendKitchenHistoryBL {

    /**
     * Fetched once in the constructor and reused by every later query.
     */
    private IDAL baseDao;

    private static SQLiteSendKitchenHistoryBL INSTANCE;

    private SQLiteSendKitchenHistoryBL() {
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDefaultDal();
    }

    @Keep
    public static SQLiteSendKitchenHistoryBL getInstance() {
        if (INSTANCE == null)
            INSTANCE = new SQLiteSendKitchenHistoryBL();
        return INSTANCE;
    }

    /**
     * The procedure takes no arguments, hence the null list; returns false if it throws.
     */
    public boolean deleteAllSendKitchenHistory() {
        try {
            return baseDao.excuteNonQuery("dbo.Proc_DeleteAllSendKitchenHistory", null);
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    /**
     * Formats the cutoff as yyyy-MM-dd HH:mm:ss text for the procedure. There is no catch, so
     * failures reach the caller.
     */
    public boolean deleteSendKitchenHistoryByMaxEndTime(Date dateTime) {
        String maxEndDate = DateUtils2.formatDate(dateTime, "yyyy-MM-dd HH:mm:ss");
        List<String> listParameter = new ArrayList<>();
        listParameter.add(maxEndDate);
        return baseDao.excuteNonQuery("dbo.Proc_DeleteSendKitchenHistoryByMaxEndTime", listParameter);
    }

    /**
     * The procedure receives the self-order ID first and the send group ID second, in that order.
     */
    public List<SendKitchenHistory> getSendKitchenHistoryByRefID(String currentSelfOrderID, String lastSendGroupID) throws UnsupportedEncodingException {
        List<String> listParameter = new ArrayList<>();
        listParameter.add(currentSelfOrderID);
        listParameter.add(lastSendGroupID);
        return baseDao.excuteDataTable("dbo.Proc_GetSendKitchenBarHistoryByIDAndSendGroupID", listParameter, SendKitchenHistory.class);

    }

    /**
     * Returns the first matching row, or null when the result is null or empty.
     */
    public SendKitchenHistory getSendKitchenHistoryBySendKitchenHistoryID(String sendKitchenHistoryID) throws UnsupportedEncodingException {
        List<String> listParameter = new ArrayList<>();
        listParameter.add(sendKitchenHistoryID);
        List<SendKitchenHistory> sendKitchenHistoryList = baseDao.excuteDataTable("dbo.Proc_SelectSendKitchenHistory_ByID", listParameter, SendKitchenHistory.class);
        if (sendKitchenHistoryList != null && sendKitchenHistoryList.size() > 0)
            return sendKitchenHistoryList.get(0);
        return null;
    }

    /**
     * Each record becomes one sync entry for table KitchenDate. The entry carries the entity as
     * JSON, a fresh UUID as its synchronize ID, and the KitchenDateID as both object and ref ID. A
     * null list throws inside the try and returns false.
     */
    public boolean saveKitchenDateListForUpload(List<KitchenDate> kitchenDateList) {
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            List<KitchenDateBase> kitchenDateBaseList = new ArrayList<>();
            for (KitchenDate i : kitchenDateList) {
                KitchenDateBase kitchenDateBase = new KitchenDateBase();
                ObjectFieldCopier.copyFields(kitchenDateBase, i);
                kitchenDateBaseList.add(kitchenDateBase);
            }
            List<SynchronizeData> syncDataList = new ArrayList<>();
            for (KitchenDateBase kitchenDateBase : kitchenDateBaseList) {
                SynchronizeData syncData = new SynchronizeData();
                int editMode = SQLiteUtils.getEditModeOfObject(kitchenDateBase);
                // An entity whose edit mode is NONE is queued as ADD; any other mode is passed
                // through as the action.
                if (editMode != EditMode.NONE.getValue())
                    syncData.setAction(editMode);
                else
                    syncData.setAction(EditMode.ADD.getValue());
                syncData.setTableName("KitchenDate");
                //convert object to string json
                syncData.setData(GsonHelper.getGson().toJson(kitchenDateBase));
                syncData.setObjectID(kitchenDateBase.getKitchenDateID());
                syncData.setSynchronizeID(CommonUtils.generateUuid());
                syncData.setRefID(kitchenDateBase.getKitchenDateID());
                syncDataList.add(syncData);
            }
            boolean isSuccessToSaveSyncData = SynchronizeDataDB.getInstance().insertSync(syncDataList);
            // The transaction is marked successful only when insertSync returns true.
            if (isSuccessToSaveSyncData) {
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            }
            return isSuccessToSaveSyncData;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
    }

    /**
     * Reports through the callback instead of a return value: onComplete gets the save result, or
     * false when an exception is caught.
     */
    public void saveRemindKitchenHistory(SendKitchenHistory objSendKitchenHistory, IRemindKitchenCallback callback) {
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            boolean dbSuccess = true;
            SendKitchenHistoryBase sendKitchenHistoryBase;
            sendKitchenHistoryBase = new SendKitchenHistoryBase();
            ObjectFieldCopier.copyFields(sendKitchenHistoryBase, objSendKitchenHistory);
            dbSuccess = SendKitchenHistoryDB.getInstance().saveData(Collections.singletonList(sendKitchenHistoryBase), true);
            MSDBManager.getSingleton().database.setTransactionSuccessful();
            // Ends the transaction before calling the callback, so the callback runs after the
            // save is closed.
            MSDBManager.getSingleton().endTransaction();
            callback.onComplete(dbSuccess);
        } catch (Exception e) {
            MSDBManager.getSingleton().endTransaction();
            CommonUtils.logException(e);
            callback.onComplete(false);
        }
    }

    /**
     * Unlike the self-order saves, no EditMode is set on the copies, so saveData gets whatever
     * mode the copied fields carry.
     */
    public boolean saveSendKitchenHistoryList(List<SendKitchenHistory> objectList) {
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            List<SendKitchenHistoryBase> baseList = new ArrayList<>();
            for (SendKitchenHistory object : objectList) {
                SendKitchenHistoryBase base = new SendKitchenHistoryBase();
                ObjectFieldCopier.copyFields(base, object);
                baseList.add(base);
            }
            boolean isSuccess = SendKitchenHistoryDB.getInstance().saveData(baseList);
            MSDBManager.getSingleton().database.setTransactionSuccessful();
            return isSuccess;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
    }
}
