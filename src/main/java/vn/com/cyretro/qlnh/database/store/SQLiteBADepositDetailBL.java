package vn.com.cyretro.qlnh.database.store;

import androidx.annotation.Keep;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.BADepositDetailDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.BADepositDetailBase;
import vn.com.cyretro.qlnh.object.BADepositDetail;

/**
 ** Mục đích: Class cho BADepositDetail
 **/

public class SQLiteBADepositDetailBL {

    private static SQLiteBADepositDetailBL INSTANCE;
    private IDAL baseDao;

    private SQLiteBADepositDetailBL() {
        MSDBManager.getSingleton();
        this.baseDao = MyApplication.getInstance().getDefaultDal();
    }

    @Keep
    public static SQLiteBADepositDetailBL getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteBADepositDetailBL();
        }
        return INSTANCE;
    }

    /**
     ** Mục đích: Insert syn 1 chi tiết chứng từ (tiền ứng) dựa trên entity BADepositDetail
     **/
    public boolean insertSyncBADepositDetail(BADepositDetail colBADepositDetail) {
        boolean blnResult = false;
        try {
            BADepositDetailBase BADepositDetail;
            // Copy các thuộc tính từ đối tượng BADepositDetail sang BADepositDetailBase để call xuống db
            BADepositDetail = ObjectFieldCopier.copyFields(new BADepositDetailBase(), colBADepositDetail);
            blnResult = BADepositDetailDB.getInstance().insert(BADepositDetail);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return blnResult;
    }
    /**
     ** Mục đích: AsynInsertOrUpdate 1 chi tiết chứng từ (tiền ứng) dựa trên entity BADepositDetail
     **/
    public boolean saveBADeposit(BADepositDetail colBADepositDetail) {
        boolean blnResult = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            BADepositDetailBase BADepositDetail;
            // Copy các thuộc tính từ đối tượng BADepositDetail sang BADepositDetailBase để call xuống db
            BADepositDetail = ObjectFieldCopier.copyFields(new BADepositDetailBase(), colBADepositDetail);
            blnResult = BADepositDetailDB.getInstance().insert(BADepositDetail);
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return blnResult;
    }

}
