/*
 * Writes and deletes CAReceipt records by copying each into a CAReceiptBase and passing it to
 * CAReceiptDB. The save and delete methods wrap that call in a transaction and pick a queued or a
 * sync call by flag, while insertSyncCAReceipt makes its call without a transaction. Failures are
 * logged and reported as false.
 */
package vn.com.cyretro.qlnh.database.store;

import androidx.annotation.Keep;

import java.util.ArrayList;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.CAReceiptDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CAReceiptBase;
import vn.com.cyretro.qlnh.object.CAReceipt;

public class SQLiteCAReceiptBL {
    private IDAL baseDao;
    private static SQLiteCAReceiptBL INSTANCE = null;

    private SQLiteCAReceiptBL() {
        MSDBManager.getSingleton();
        this.baseDao = MyApplication.getInstance().getDefaultDal();
    }

    @Keep
    public static SQLiteCAReceiptBL getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteCAReceiptBL();
        }
        return INSTANCE;
    }

    /**
     * A true isSaveQueue calls delete with the single base object; false wraps it in a one-element
     * list for deleteSync. The transaction is marked successful whenever neither call throws,
     * whatever boolean it returned.
     */
    public boolean deleteCAReceipt(CAReceipt caReceipt, boolean isSaveQueue) {
        boolean result = false;
        try {
            MSDBManager.getSingleton().getDatabase().beginTransaction();
            CAReceiptBase caReceiptBase = new CAReceiptBase();
            caReceiptBase = ObjectFieldCopier.copyFields(caReceiptBase, caReceipt);
            if (isSaveQueue) {
                result = CAReceiptDB.getInstance().delete(caReceiptBase);
            } else {
                ArrayList<CAReceiptBase> listCAReceiptBase = new ArrayList<>();
                listCAReceiptBase.add(caReceiptBase);
                result = CAReceiptDB.getInstance().deleteSync(listCAReceiptBase);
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
     * Calls insert on CAReceiptDB and opens no transaction of its own. An exception is logged and
     * returns false.
     */
    public boolean insertSyncCAReceipt(CAReceipt caReceipt) {
        try {
            CAReceiptBase caReceiptBase = new CAReceiptBase();
            caReceiptBase = ObjectFieldCopier.copyFields(caReceiptBase, caReceipt);
            return CAReceiptDB.getInstance().insert(caReceiptBase);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    public boolean saveCAReceipt(CAReceipt caReceipt) {
        // Passing true makes the plain overload take the insert path rather than insertSync.
        return saveCAReceipt(caReceipt, true);
    }

    /**
     * A true flag calls insert and a false flag calls insertSync. Success is marked whenever the
     * call returns without throwing, and the finally block always ends the transaction.
     */
    public boolean saveCAReceipt(CAReceipt caReceipt, boolean isInsertQueue) {
        boolean result = false;
        try {
            MSDBManager.getSingleton().getDatabase().beginTransaction();
            CAReceiptBase caReceiptBase = new CAReceiptBase();
            caReceiptBase = ObjectFieldCopier.copyFields(caReceiptBase, caReceipt);
            if (isInsertQueue) {
                result = CAReceiptDB.getInstance().insert(caReceiptBase);
            } else {
                result = CAReceiptDB.getInstance().insertSync(caReceiptBase);
            }
            MSDBManager.getSingleton().getDatabase().setTransactionSuccessful();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return result;
    }
}
