/*
 * Writes and deletes CAPayment detail lines. Single saves run in a transaction and choose between
 * insert and insertSync. The list save converts each CAPaymentDetail into a CAPaymentDetailBase
 * and hands them all to CAPaymentDetailDB.saveData in one call, opening a transaction only when
 * asked. SQLiteCAPaymentBL relies on the list save and on the RefID delete for its header
 * operations.
 */
package vn.com.cyretro.qlnh.database.store;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.CAPaymentDetailDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CAPaymentDetailBase;
import vn.com.cyretro.qlnh.object.CAPaymentDetail;

public class SQLiteCAPaymentDetailBL {
    private IDAL baseDao;
    private static SQLiteCAPaymentDetailBL INSTANCE = null;

    private SQLiteCAPaymentDetailBL() {
        MSDBManager.getSingleton();
        this.baseDao = MyApplication.getInstance().getDefaultDal();
    }

    @Keep
    public static SQLiteCAPaymentDetailBL getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteCAPaymentDetailBL();
        }
        return INSTANCE;
    }

    /**
     * Runs the delete procedure with the RefID as its only parameter and returns the DAL's
     * boolean. There is no try block, so exceptions reach the caller.
     */
    public boolean deleteCAPaymentDetailByRefID(String refID) {
        List<String> params = new ArrayList<>();
        params.add(refID);
        return baseDao.excuteNonQuery("dbo.Proc_DeleteCAPaymentDetailByRefID", params);
    }

    public boolean saveCAPaymentDetail(CAPaymentDetail caPaymentDetail) {
        return saveCAPaymentDetail(caPaymentDetail, true);
    }

    /**
     * A true flag calls insert and a false flag calls insertSync. Success is marked whenever that
     * call returns without throwing, and the finally block always ends the transaction.
     */
    public boolean saveCAPaymentDetail(CAPaymentDetail caPaymentDetail, boolean isInsertQueue) {
        boolean result = false;
        try {
            MSDBManager.getSingleton().getDatabase().beginTransaction();
            CAPaymentDetailBase caPaymentDetailBase = new CAPaymentDetailBase();
            caPaymentDetailBase = ObjectFieldCopier.copyFields(caPaymentDetailBase, caPaymentDetail);
            if (isInsertQueue) {
                result = CAPaymentDetailDB.getInstance().insert(caPaymentDetailBase);
            } else {
                result = CAPaymentDetailDB.getInstance().insertSync(caPaymentDetailBase);
            }
            MSDBManager.getSingleton().getDatabase().setTransactionSuccessful();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return result;
    }

    /**
     * With isTransaction false the caller owns the transaction: nothing is begun, marked or ended
     * here, which is how SQLiteCAPaymentBL.saveCAPaymentNotInsertQueueSync calls it. With true,
     * success is marked whenever saveData returns without throwing, whatever boolean it gave.
     */
    public boolean saveCAPaymentDetailListNotInsertSync(List<CAPaymentDetail> listCAPaymentDetail, boolean isTransaction) {
        boolean result = false;
        try {
            if (isTransaction)
                MSDBManager.getSingleton().getDatabase().beginTransaction();
            List<CAPaymentDetailBase> listCAPaymentDetailBase = new ArrayList<>();
            // A null list throws here; the catch logs it and the method returns false.
            for (CAPaymentDetail caPaymentDetail : listCAPaymentDetail) {
                CAPaymentDetailBase caPaymentDetailBase = new CAPaymentDetailBase();
                caPaymentDetailBase = ObjectFieldCopier.copyFields(caPaymentDetailBase, caPaymentDetail);
                listCAPaymentDetailBase.add(caPaymentDetailBase);
            }
            // All converted rows go to saveData in a single call, so the boolean covers the whole
            // list rather than each row.
            result = CAPaymentDetailDB.getInstance().saveData(listCAPaymentDetailBase, false);
            if (isTransaction)
                MSDBManager.getSingleton().getDatabase().setTransactionSuccessful();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        } finally {
            if (isTransaction)
                MSDBManager.getSingleton().endTransaction();
        }
        return result;
    }
}
