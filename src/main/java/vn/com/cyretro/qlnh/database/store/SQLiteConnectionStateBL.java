/*
 * Records connection state rows through ConnectionStateDB. Unlike the other store classes, it
 * touches MSDBManagerConnectionLog and takes its DAL from getDal() rather than getDefaultDal().
 */
package vn.com.cyretro.qlnh.database.store;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManagerConnectionLog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.mobile.db.ConnectionStateDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ConnectionStateBase;

public class SQLiteConnectionStateBL {
    private IDAL baseDao;
    private static SQLiteConnectionStateBL INSTANCE = null;
    private SQLiteConnectionStateBL() {
        MSDBManagerConnectionLog.getSingleton();
        this.baseDao = MyApplication.getInstance().getDal();
    }
    @Keep
    public static SQLiteConnectionStateBL getInstance() {
        if (INSTANCE == null)
            INSTANCE = new SQLiteConnectionStateBL();
        return INSTANCE;
    }

    /**
     * Sets the ADD edit mode on the caller's own object, then passes it as a one-element list to
     * saveData with false. No transaction is opened here, and an exception is logged and leaves
     * false.
     */
    public boolean saveConnectionState(ConnectionStateBase connectionStateBase) {
        boolean result = false;
        try {
            connectionStateBase.setEditMode(EditMode.ADD.getValue());
            List<ConnectionStateBase> listConnectionStateBase = new ArrayList<>();
            listConnectionStateBase.add(connectionStateBase);
            result = ConnectionStateDB.getInstance().saveData(listConnectionStateBase,false);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return result;
    }
}
