/*
 * Writes CAReceiptDetail rows by copying each into a CAReceiptDetailBase and calling
 * CAReceiptDetailDB.insert, either bare or inside a transaction. Both methods log exceptions and
 * return false rather than throwing.
 */
package vn.com.cyretro.qlnh.database.store;

import androidx.annotation.Keep;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.CAReceiptDetailDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CAReceiptDetailBase;
import vn.com.cyretro.qlnh.object.CAReceiptDetail;

public class SQLiteCAReceiptDetailBL {
    private IDAL baseDao;
    private static SQLiteCAReceiptDetailBL INSTANCE = null;

    private SQLiteCAReceiptDetailBL() {
        MSDBManager.getSingleton();
        this.baseDao = MyApplication.getInstance().getDefaultDal();
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    @Keep
    public static SQLiteCAReceiptDetailBL getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteCAReceiptDetailBL();
        }
        return INSTANCE;
    }

    /**
     * No transaction is opened here, and the result is insert's own boolean.
     */
    public boolean insertSyncCAReceiptDetail(CAReceiptDetail caReceiptDetail) {
        try {
            CAReceiptDetailBase caReceiptDetailBase = new CAReceiptDetailBase();
            caReceiptDetailBase = ObjectFieldCopier.copyFields(caReceiptDetailBase, caReceiptDetail);
            return CAReceiptDetailDB.getInstance().insert(caReceiptDetailBase);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    /**
     * Takes a single detail row and wraps the same insert call in a transaction. The transaction
     * is marked successful whenever insert returns without throwing and is ended in the finally
     * block.
     */
    public boolean saveCAReceipt(CAReceiptDetail caReceiptDetail) {
        boolean result = false;
        try {
            MSDBManager.getSingleton().getDatabase().beginTransaction();
            CAReceiptDetailBase caReceiptDetailBase = new CAReceiptDetailBase();
            caReceiptDetailBase = ObjectFieldCopier.copyFields(caReceiptDetailBase, caReceiptDetail);
            result = CAReceiptDetailDB.getInstance().insert(caReceiptDetailBase);
            MSDBManager.getSingleton().getDatabase().setTransactionSuccessful();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return result;
    }
}
