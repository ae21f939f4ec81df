/*
 * Saves, deletes and queries CAPayment records. Saves copy the CAPayment into a CAPaymentBase and
 * pass it to CAPaymentDB inside a transaction. saveCAPaymentNotInsertQueueSync also writes the
 * detail lines through SQLiteCAPaymentDetailBL within that same transaction. Deletion marks the
 * header with EditMode.DELETE, saves it through saveData, then removes its details by RefID.
 */
package vn.com.cyretro.qlnh.database.store;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.CAPaymentDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CAPaymentBase;
import vn.com.cyretro.qlnh.object.CAPayment;
import vn.com.cyretro.qlnh.object.CAPaymentDetail;
import vn.com.cyretro.qlnh.object.ShiftRecordExtension;

public class SQLiteCAPaymentBL {
    private IDAL baseDao;
    private static SQLiteCAPaymentBL INSTANCE = null;

    private SQLiteCAPaymentBL() {
        MSDBManager.getSingleton();
        this.baseDao = MyApplication.getInstance().getDefaultDal();
    }
    public static SQLiteCAPaymentBL getInstance() {
        if (INSTANCE == null)
            INSTANCE = new SQLiteCAPaymentBL();
        return INSTANCE;
    }

    /**
     * Sets the edit mode on the caller's own object, so it is still DELETE after the call. There
     * is no transaction or try block here, so exceptions from the copy, the save or the detail
     * delete reach the caller. Details are deleted only after the header save returned true, and
     * the method then returns the detail delete's result.
     */
    public boolean deleteCAPayment(CAPayment caPayment) {
        caPayment.setEEditMode(EditMode.DELETE);
        CAPaymentBase caPaymentBase = new CAPaymentBase();
        ObjectFieldCopier.copyFields(caPaymentBase, caPayment);
        List<CAPaymentBase> listCAPaymentBase = new ArrayList<>();
        listCAPaymentBase.add(caPaymentBase);
        boolean result = CAPaymentDB.getInstance().saveData(listCAPaymentBase, false);
        if (result)
            return SQLiteCAPaymentDetailBL.getInstance().deleteCAPaymentDetailByRefID(caPayment.getRefID());
        return result;
    }

    /**
     * Parameters go in the order shift record id, then RefID. The DAL's list is returned unchanged
     * with no null check, and an exception is logged and gives null, so callers must handle null.
     */
    public List<ShiftRecordExtension> getCAPaymentByShiftRecordID(String shiftRecordID, String refID) {
        try {
            List<String> params = new ArrayList<>();
            params.add(shiftRecordID);
            params.add(refID);
            List<ShiftRecordExtension> listShiftRecordExtension = baseDao.excuteDataTable("dbo.Proc_GetCAPaymentByShiftRecordID", params, ShiftRecordExtension.class);
            return listShiftRecordExtension;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return null;
        }
    }


    public boolean saveCAPayment(CAPayment caPayment) {
        // Passing true makes the plain overload take the insert path rather than insertSync.
        return saveCAPayment(caPayment, true);
    }

    /**
     * A true flag calls insert and a false flag calls insertSync. The transaction is marked
     * successful whenever that call returns without throwing, whatever boolean it gave; an
     * exception is logged and leaves false.
     */
    public boolean saveCAPayment(CAPayment caPayment, boolean isInsertQueue) {
        boolean result = false;
        try {
            MSDBManager.getSingleton().getDatabase().beginTransaction();
            CAPaymentBase caPaymentBase = new CAPaymentBase();
            caPaymentBase = ObjectFieldCopier.copyFields(caPaymentBase, caPayment);
            if (isInsertQueue) {
                result = CAPaymentDB.getInstance().insert(caPaymentBase);
            } else {
                result = CAPaymentDB.getInstance().insertSync(caPaymentBase);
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
     * The header always goes through insertSync. The detail list is saved with isTransaction
     * false, so the detail method opens and ends nothing and its writes fall inside this
     * transaction. If listCAPaymentDetail is null, the detail method's loop throws inside its own
     * try, which logs the error and returns false, and this transaction is then left unmarked.
     */
    public boolean saveCAPaymentNotInsertQueueSync(CAPayment caPayment, List<CAPaymentDetail> listCAPaymentDetail) {
        boolean result = false;
        try {
            MSDBManager.getSingleton().getDatabase().beginTransaction();
            CAPaymentBase caPaymentBase = new CAPaymentBase();
            caPaymentBase = ObjectFieldCopier.copyFields(caPaymentBase, caPayment);
            result = CAPaymentDB.getInstance().insertSync(caPaymentBase);
            // Details are skipped if the header insert failed, and the transaction is marked
            // successful only when both header and details were written.
            if (result) {
                result = SQLiteCAPaymentDetailBL.getInstance().saveCAPaymentDetailListNotInsertSync(listCAPaymentDetail, false);
            }
            if (result)
                MSDBManager.getSingleton().getDatabase().setTransactionSuccessful();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return result;
    }
}
