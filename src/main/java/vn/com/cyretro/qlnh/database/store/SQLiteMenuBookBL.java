/*
 * Lists the active menu books for a branch by running the procedure named in GetAllMenuBookActive
 * through the IDAL.
 */
package vn.com.cyretro.qlnh.database.store;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.object.MenuBook;

public class SQLiteMenuBookBL {
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static SQLiteMenuBookBL instance;

    private IDAL baseDao;

    public static SQLiteMenuBookBL getInstance() {
        if (instance == null) {
            instance = new SQLiteMenuBookBL();
        }
        return instance;
    }

    private SQLiteMenuBookBL() {
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDefaultDal();
    }

    public static final String GetAllMenuBookActive = "dbo.Proc_GetAllMenuBookActive";

    /**
     * The branch ID is the only procedure argument. When the call throws, the exception is logged
     * and an empty list is returned instead.
     */
    public List<MenuBook> getAllMenuBookActive(String pBranchID) {
        try {
            List<String> listParamater = new ArrayList<>();
            listParamater.add(pBranchID);

            return baseDao.excuteDataTable(GetAllMenuBookActive, listParamater, MenuBook.class);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return new ArrayList<>();
    }
}
