package vn.com.cyretro.qlnh.database.store;

import androidx.annotation.Keep;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.BAWithdrawDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.BAWithdrawBase;
import vn.com.cyretro.qlnh.object.BAWithdraw;

/**
 ** Mục đích: Class dùng để call sp lên sqlite cho BA Withdraw
 **/

public class SQLiteBAWithdrawBL {

    private static SQLiteBAWithdrawBL INSTANCE;
    private IDAL baseDao;

    private SQLiteBAWithdrawBL() {
        MSDBManager.getSingleton();
        this.baseDao = MyApplication.getInstance().getDefaultDal();
    }

    @Keep
    public static SQLiteBAWithdrawBL getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteBAWithdrawBL();
        }
        return INSTANCE;
    }

    /**
     ** Mục đích: AsynInsertOrUpdate 1 chứng từ dựa trên entity BAWithdraw
     **/
    public boolean saveBAWithdraw(BAWithdraw BAWithdraw, boolean isSaveBase) {
        boolean blnResult = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            BAWithdrawBase baWithdrawBase;
            // Copy các thuộc tính từ đối tượng BAWithdraw sang BAWithdrawBase để call xuống db
            baWithdrawBase = ObjectFieldCopier.copyFields(new vn.com.cyretro.qlnh.mobile.entities.entitiesbase.BAWithdrawBase(),BAWithdraw );

            // isSaveBase picks insert; otherwise insertSync is used, and either way the
            // transaction is committed only when no exception occurs.
            if (isSaveBase) {
                blnResult = BAWithdrawDB.getInstance().insert(baWithdrawBase);
            } else {
                blnResult = BAWithdrawDB.getInstance().insertSync(baWithdrawBase);
            }
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }

        return blnResult;
    }

    /**
     ** Mục đích: Overload lại hàm đẩy xuống sqlite
     **/
    public boolean saveBAWithdraw(BAWithdraw baWithdraw){
        return saveBAWithdraw(baWithdraw, true);
    }

}
