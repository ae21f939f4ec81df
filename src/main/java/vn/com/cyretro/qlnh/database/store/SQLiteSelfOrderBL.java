/*
 * Reads and writes self-orders, their masters and their details in the local store. Reads run
 * named procedures through baseDao and map the rows onto the object classes. Writes copy each
 * object's fields into its matching Base entity, tag it EditMode.EDIT and pass it to that table's
 * DB singleton. Status changes (cancel, request payment) first reload the stored order by ID and
 * then save it again with the new status. saveSelfOrderMaster writes the master and its details in
 * one transaction by calling saveListSelfOrderDetails with isUseTransaction set to false.
 */
package vn.com.cyretro.qlnh.database.store;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.business.FiveFoodSelfOrderBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.SelfOrderStatus;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.SelfOrderDB;
import vn.com.cyretro.qlnh.mobile.db.SelfOrderDetailDB;
import vn.com.cyretro.qlnh.mobile.db.SelfOrderMasterDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SelfOrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SelfOrderDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SelfOrderMasterBase;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.SelfOrder;
import vn.com.cyretro.qlnh.object.SelfOrderDetail;
import vn.com.cyretro.qlnh.object.SelfOrderMaster;

public class SQLiteSelfOrderBL {

    /**
     * Filled only inside getInstance, so an instance made with the public constructor has no DAL
     * until getInstance has run; volatile so the double-checked fill is seen by other threads.
     */
    private volatile IDAL baseDao;

    /**
     * Created once under the class lock in getInstance; volatile so the unlocked null check sees a
     * fully built object.
     */
    private static volatile SQLiteSelfOrderBL INSTANCE;

    public SQLiteSelfOrderBL() {
    }

    /**
     * Reloads the stored order by its self-order ID and returns false when it is missing, when
     * either ID differs from the passed order, or when its status is already PAID or
     * CANCELLED_ORDER. Otherwise it returns the result of the local save. For example, a stored
     * order with matching IDs in REQUEST_PAYMENT status is cancelled remotely and then saved as
     * CANCELLED_ORDER.
     */
    public boolean cancelSelfOrder(Order order) throws UnsupportedEncodingException {
        SelfOrder selfOrder = getInstance().getSelfOrderBySelfOrderID(order.getSelfOrderID());
        if (selfOrder == null) return false;
        // The remote cancel call is sent only when both IDs match and the order is still open.
        if (TextUtils.equals(selfOrder.getSelfOrderID(), order.getSelfOrderID()) && TextUtils.equals(selfOrder.getOrderID(), order.getOrderID())) {
            if (SelfOrderStatus.getSelfOrderStatusByValue(selfOrder.getSelfOrderStatus()) != SelfOrderStatus.PAID
                    && SelfOrderStatus.getSelfOrderStatusByValue(selfOrder.getSelfOrderStatus()) != SelfOrderStatus.CANCELLED_ORDER) {
                // Runs before the local status change and its result is not checked, so the
                // returned value reflects only the local save.
                FiveFoodSelfOrderBusiness.cancelSelfOrder5Food(selfOrder.getSelfOrderID(), order.getCancelReasonName());
                selfOrder.setSelfOrderStatus(SelfOrderStatus.CANCELLED_ORDER.getValue());
                SelfOrderBase selfOrderBase = new SelfOrderBase();
                // SelfOrderDB saves Base entities, so the loaded object is copied field by field
                // and tagged EDIT before saving.
                ObjectFieldCopier.copyFields(selfOrderBase, selfOrder);
                selfOrderBase.setEditMode(EditMode.EDIT.getValue());
                return SelfOrderDB.getInstance().saveData(selfOrderBase);
            }
        }
        return false;
    }

    /**
     * Uses two separate double-checked blocks: one creates the singleton, the other fills its DAL.
     * The DAL is filled once, on the first call that finds it null. MSDBManager.getSingleton() is
     * touched before the default DAL is fetched from MyApplication.
     */
    @Keep
    public static SQLiteSelfOrderBL getInstance() {
        if (INSTANCE == null) {
            synchronized (SQLiteSelfOrderBL.class) {
                if (INSTANCE == null)
                    INSTANCE = new SQLiteSelfOrderBL();
            }
        }
        if (INSTANCE.baseDao == null) {
            synchronized (SQLiteSelfOrderBL.class) {
                if (INSTANCE.baseDao == null) {
                    MSDBManager.getSingleton();
                    INSTANCE.baseDao = MyApplication.getInstance().getDefaultDal();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Returns null when an exception is caught, so callers must tell an error (null) apart from an
     * empty table.
     */
    public List<SelfOrderBase> getAllSelfOrder() {
        try {
            List<SelfOrderBase> selfOrderBaseList = new ArrayList<>();
            String sql = "SELECT * FROM [SelfOrder]";
            return SelfOrderDB.getInstance().getAll(sql);
        } catch (Exception e) {
            CommonUtils.logException(e);
            return null;
        }
    }

    /**
     * When the procedure returns several rows, only the first is used; no rows or a null result
     * gives null.
     */
    public SelfOrder getSelfOrderBySelfOrderID(String selfOrderID) throws UnsupportedEncodingException {
        List<String> listParameter = new ArrayList<>();
        listParameter.add(selfOrderID);
        List<SelfOrder> listSelfOrder = baseDao.excuteDataTable("dbo.Proc_SelectSelfOrder_ByID", listParameter, SelfOrder.class);
        if (listSelfOrder != null && !listSelfOrder.isEmpty()) {
            return listSelfOrder.get(0);
        }
        return null;
    }

    /**
     * Passes the master ID as the only procedure parameter and returns the mapped detail rows
     * unchanged.
     */
    public List<SelfOrderDetail> getSelfOrderDetailListForConfirm(String selfOrderMasterID) throws UnsupportedEncodingException {
        List<String> listParameter = new ArrayList<>();
        listParameter.add(selfOrderMasterID);
        return baseDao.excuteDataTable("dbo.Proc_GetSelfOrderDetailByMasterID", listParameter, SelfOrderDetail.class);
    }

    /**
     * The scalar is unboxed with an int cast. A thrown query, a null result or a non-Integer value
     * all land in the catch and give -1.
     */
    public int getSelfOrderStatusBySelfOrderID(String selfOrderID) {
        try {
            List<String> listParameter = new ArrayList<>();
            listParameter.add(selfOrderID);
            return (int) baseDao.excuteScalar("dbo.Proc_GetSelfOrderStatusBySelfOrderID", listParameter, null);
        } catch (Exception e) {
            CommonUtils.logException(e);
            return -1;
        }
    }

    /**
     * isUseTransaction says whether this method owns the transaction. Pass false when the caller
     * already has one open, as saveSelfOrderMaster does. A null list saves an empty list. The
     * transaction is marked successful only after saveData returns true.
     */
    public boolean saveListSelfOrderDetails(List<SelfOrderDetail> selfOrderDetailList, boolean isUseTransaction) {
        try {
            if (isUseTransaction)
                MSDBManager.getSingleton().database.beginTransaction();
            /*clone object*/
            List<SelfOrderDetailBase> selfOrderDetailBaseList = new ArrayList<>();
            if (selfOrderDetailList != null) {
                for (SelfOrderDetail selfOrderDetail : selfOrderDetailList) {
                    SelfOrderDetailBase selfOrderDetailBase = new SelfOrderDetailBase();
                    ObjectFieldCopier.copyFields(selfOrderDetailBase, selfOrderDetail);
                    selfOrderDetailBase.setEditMode(EditMode.EDIT.getValue());
                    selfOrderDetailBaseList.add(selfOrderDetailBase);
                }
            }
            // Returning here skips setTransactionSuccessful, while the finally block still ends
            // the transaction.
            if (!SelfOrderDetailDB.getInstance().saveData(selfOrderDetailBaseList))
                return false;
            if (isUseTransaction)
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        } finally {
            if (isUseTransaction)
                MSDBManager.getSingleton().endTransaction();
        }
    }

    /**
     * Always opens its own transaction around a single SelfOrderDB save and returns that save's
     * result; it returns false if any step throws.
     */
    public boolean saveSelfOrder(SelfOrder selfOrder) {
        try {
            MSDBManager.getSingleton().database.beginTransaction();
          /*clone object*/
            SelfOrderBase selfOrderBases = new SelfOrderBase();
            ObjectFieldCopier.copyFields(selfOrderBases, selfOrder);
            selfOrderBases.setEditMode(EditMode.EDIT.getValue());
            boolean saveSelfOrder = SelfOrderDB.getInstance().saveData(selfOrderBases);
            MSDBManager.getSingleton().database.setTransactionSuccessful();
            return saveSelfOrder;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
    }

    /**
     * Saves the master first; the details are saved only if the master save returned true. Master
     * true and details false gives a false result.
     */
    public boolean saveSelfOrderMaster(SelfOrderMaster selfOrderMaster, List<SelfOrderDetail> selfOrderDetailList) {
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            boolean isSaveMasterSuccess = false;
            SelfOrderMasterBase selfOrderMasterBase = new SelfOrderMasterBase();
            ObjectFieldCopier.copyFields(selfOrderMasterBase, selfOrderMaster);
            selfOrderMasterBase.setEditMode(EditMode.EDIT.getValue());
            isSaveMasterSuccess = SelfOrderMasterDB.getInstance().saveData(selfOrderMasterBase);
            if (isSaveMasterSuccess)
                isSaveMasterSuccess = saveListSelfOrderDetails(selfOrderDetailList, false);
            MSDBManager.getSingleton().database.setTransactionSuccessful();
            return isSaveMasterSuccess;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
    }

    /**
     * Unlike cancelSelfOrder, sets REQUEST_PAYMENT whatever the current status is; it needs only
     * the stored order's ID to equal the requested one.
     */
    public boolean sendRequestPaymentSelfOrder(String selfOrderID) throws UnsupportedEncodingException {
        SelfOrder selfOrder = getInstance().getSelfOrderBySelfOrderID(selfOrderID);
        if (selfOrder == null) return false;

        if (TextUtils.equals(selfOrderID, selfOrder.getSelfOrderID())) {
            selfOrder.setSelfOrderStatus(SelfOrderStatus.REQUEST_PAYMENT.getValue());
            SelfOrderBase selfOrderBase = new SelfOrderBase();
            ObjectFieldCopier.copyFields(selfOrderBase, selfOrder);
            selfOrderBase.setEditMode(EditMode.EDIT.getValue());
            return SelfOrderDB.getInstance().saveData(selfOrderBase);
        }
        return false;
    }

    public List<SelfOrderMaster> getSelfOrderMasterListForConfirm() throws UnsupportedEncodingException {
        // The procedure takes no arguments, so a null parameter list is passed.
        return baseDao.excuteDataTable("dbo.Proc_GetSelfOrderMasterToConfirm", null, SelfOrderMaster.class);
    }
}
