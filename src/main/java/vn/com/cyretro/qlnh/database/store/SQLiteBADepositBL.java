package vn.com.cyretro.qlnh.database.store;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.BADepositDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.BADepositBase;
import vn.com.cyretro.qlnh.object.BADeposit;

/**
 ** Mục đích: Class dùng để call sp lên sqlite
 **/

public class SQLiteBADepositBL {

    private static SQLiteBADepositBL INSTANCE;
    private IDAL baseDao;

    private SQLiteBADepositBL() {
        MSDBManager.getSingleton();
        this.baseDao = MyApplication.getInstance().getDefaultDal();
    }

    public static SQLiteBADepositBL getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteBADepositBL();
        }
        return INSTANCE;
    }

    /**
     ** Mục đích: Xoá chứng từ (tiền ứng)
     **/
    public boolean deleteBADeposit(BADeposit BADeposit, boolean isSaveBase) {
        boolean blnResult = false;
        try {
            // The transaction is ended in finally; without setTransactionSuccessful, reached only
            // when no exception is thrown, the work is rolled back.
            MSDBManager.getSingleton().database.beginTransaction();
            BADepositBase BADepositBase;
            // Copy các thuộc tính từ đối tượng BADeposit sang BADepositBase để call xuống db
            BADepositBase = ObjectFieldCopier.copyFields(new vn.com.cyretro.qlnh.mobile.entities.entitiesbase.BADepositBase(),BADeposit );

            // When isSaveBase is false the given deposit is passed to deleteSync in a list.
            if (isSaveBase) {
                blnResult = BADepositDB.getInstance().delete(BADepositBase);

            } else {
                List<BADepositBase> listSyncDelete = new ArrayList<>();
                listSyncDelete.add(BADepositBase);
                blnResult = BADepositDB.getInstance().deleteSync(listSyncDelete);
            }
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }

        // Returns false when an exception is logged.
        return blnResult;
    }

    /**
     ** Mục đích: Lấy toàn bộ ds chứng từ (tiền ứng)
     **/
    public List<BADeposit> getAllBADeposit() {
        List<BADeposit> listResult = null;
        try {
            ArrayList<String> params = new ArrayList<>();
            listResult = this.baseDao.excuteDataTable("dbo.Proc_SelectBADeposit", params, BADeposit.class);
            if (listResult != null && listResult.size() > 0) {
                return listResult;
            } else {
                return new ArrayList<>();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return new ArrayList<>();
        }
    }

    /**
     ** Mục đích: Lấy 1 chứng từ (tiền ứng) dựa trên ID
     **/
    public BADeposit getBADepositByID(String BADepositID) {
        List<BADeposit> listBADeposit = null;
        try {
            List<String> params = new ArrayList<>();
            params.add(BADepositID);
            listBADeposit = this.baseDao.excuteDataTable("dbo.Proc_SelectBADeposit_ByID", params, BADeposit.class);
            if (listBADeposit != null && listBADeposit.size() > 0) {
                return listBADeposit.get(0);
            } else {
                return null;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return null;
        }
    }


    /**
     ** Mục đích: Insert syn 1 chứng từ (tiền ứng) dựa trên entity BADeposit
     **/
    public boolean insertSyncBADeposit(BADeposit BADeposit) {
        boolean blnResult = false;
        try {
            BADepositBase BADepositBase;
            // Copy các thuộc tính từ đối tượng BADeposit sang BADepositBase để call xuống db
            BADepositBase = ObjectFieldCopier.copyFields(new BADepositBase(), BADeposit);
            blnResult = BADepositDB.getInstance().insert(BADepositBase);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return blnResult;
    }

    /**
     ** Mục đích: AsynInsertOrUpdate 1 chứng từ (tiền ứng) dựa trên entity BADeposit
     **/
    public boolean saveBADeposit(BADeposit BADeposit, boolean isSaveBase) {
        boolean blnResult = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            BADepositBase BADepositBase;
            // Copy các thuộc tính từ đối tượng BADeposit sang BADepositBase để call xuống db
            BADepositBase = ObjectFieldCopier.copyFields(new vn.com.cyretro.qlnh.mobile.entities.entitiesbase.BADepositBase(),BADeposit );

            // isSaveBase picks insert; otherwise insertSync is used.
            if (isSaveBase) {
                blnResult = BADepositDB.getInstance().insert(BADepositBase);
            } else {
                blnResult = BADepositDB.getInstance().insertSync(BADepositBase);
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
    public boolean saveBADeposit(BADeposit BADeposit){
        return saveBADeposit(BADeposit, true);
    }

}
