/*
 * Reads every auditing log row through a data-access object supplied by the application, returning
 * them as AuditingLogBase entries. getInstance lazily builds one shared instance under class-level
 * double-checked locking, preparing the database manager first. It then assigns the DAO in a
 * separate step, so getAllAuditingLog relies on the instance having come from getInstance.
 */
package vn.com.cyretro.qlnh.database.store;

import androidx.annotation.Keep;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.AuditingLogBase;

public class SQLiteAuditingLogBL {

    private volatile IDAL baseDao;
    private static volatile SQLiteAuditingLogBL INSTANCE = null;

    @Keep
    public static SQLiteAuditingLogBL getInstance() {
        if (INSTANCE == null) {
            synchronized (SQLiteAuditingLogBL.class) {
                if (INSTANCE == null) {
                    MSDBManager.getSingleton();
                    INSTANCE = new SQLiteAuditingLogBL();
                }
            }
        }
        // Checked on each call apart from instance creation, so a DAO still null is fetched again
        // later.
        if (INSTANCE.baseDao == null) {
            synchronized (SQLiteAuditingLogBL.class) {
                if (INSTANCE.baseDao == null) {
                    INSTANCE.baseDao = MyApplication.getInstance().getDefaultDal();
                }
            }
        }

        return INSTANCE;
    }

    public List<AuditingLogBase> getAllAuditingLog() throws UnsupportedEncodingException {
        List<AuditingLogBase> retList = null;
        ArrayList<String> params = new ArrayList<>();
        retList = this.baseDao.excuteDataTable("dbo.Proc_SelectAuditingLog", params, AuditingLogBase.class);
        return retList;
    }
}
