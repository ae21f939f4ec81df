/*
 * Stores one BAWithdrawDetail by copying its fields into a BAWithdrawDetailBase and handing that
 * to BAWithdrawDetailDB inside a database transaction. A lazily created singleton holds the
 * default DAL, and the two save overloads differ only in whether the insert or the insertSync call
 * is used.
 */
package vn.com.cyretro.qlnh.database.store;

import androidx.annotation.Keep;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.BAWithdrawDetailDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.BAWithdrawDetailBase;
import vn.com.cyretro.qlnh.object.BAWithdrawDetail;

public class SQLiteBAWithdrawDetailBL {
    private IDAL baseDao;
    private static SQLiteBAWithdrawDetailBL INSTANCE = null;

    private SQLiteBAWithdrawDetailBL() {
        MSDBManager.getSingleton();
        this.baseDao = MyApplication.getInstance().getDefaultDal();
    }

    /**
     * Creates the instance on the first call and hands back that same object on every later call;
     * the constructor is private, so this is the only way to get one.
     */
    @Keep
    public static SQLiteBAWithdrawDetailBL getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteBAWithdrawDetailBL();
        }
        return INSTANCE;
    }

    public boolean saveBAWithdrawDetail(BAWithdrawDetail baWithdrawDetail) {
        // Passing true makes the plain overload take the insert path rather than insertSync.
        return saveBAWithdrawDetail(baWithdrawDetail,true);
    }

    /**
     * A true flag calls insert and a false flag calls insertSync. Any exception is logged and
     * leaves the result false.
     */
    public boolean saveBAWithdrawDetail(BAWithdrawDetail baWithdrawDetail, boolean isInsertQueue) {
        boolean result = false;
        try {
            MSDBManager.getSingleton().getDatabase().beginTransaction();
            BAWithdrawDetailBase baWithdrawDetailBase = new BAWithdrawDetailBase();
            baWithdrawDetailBase = ObjectFieldCopier.copyFields(baWithdrawDetailBase, baWithdrawDetail);
            if (isInsertQueue) {
                result = BAWithdrawDetailDB.getInstance().insert(baWithdrawDetailBase);
            } else {
                result = BAWithdrawDetailDB.getInstance().insertSync(baWithdrawDetailBase);
            }
            // Reached whenever the insert returns without throwing, whatever boolean it gave. An
            // exception skips this mark, and the finally block then ends the transaction unmarked.
            MSDBManager.getSingleton().getDatabase().setTransactionSuccessful();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return result;
    }
}
