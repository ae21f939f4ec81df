/*
 * Answers sync bookkeeping questions from the local store: which tables are flagged for download
 * or upload, and how many pending sync records exist overall or for one reference ID. Each method
 * runs one procedure with no parameter or a single parameter through the default DAL.
 */
package vn.com.cyretro.qlnh.database.store;

import androidx.annotation.Keep;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.TableBase;
import vn.com.cyretro.qlnh.sync.entites.SynchronizeData;

public class SQLiteSynchronizeConfig {

    /**
     * Fetched once when the singleton is first built.
     */
    private IDAL baseDao;

    private static SQLiteSynchronizeConfig INSTANCE;

    private SQLiteSynchronizeConfig() {
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDefaultDal();
    }

    @Keep
    public static SQLiteSynchronizeConfig getInstance() {
        if (INSTANCE == null)
            INSTANCE = new SQLiteSynchronizeConfig();
        return INSTANCE;
    }

    public List<TableBase> checkTableIsDownload() throws UnsupportedEncodingException {
        List<String> listParameter = new ArrayList<>();
        return baseDao.excuteDataTable("dbo.Proc_CheckTableIsDownload", listParameter, TableBase.class);
    }

    public List<TableBase> checkTableIsUpload() throws UnsupportedEncodingException {
        List<String> listParameter = new ArrayList<>();
        return baseDao.excuteDataTable("dbo.Proc_CheckTableIsUpload", listParameter, TableBase.class);
    }

    /**
     * Counts by loading every pending row and taking the list size. It queries MyApplication's
     * default DAL directly and returns 0 for a null or empty result or when an exception is
     * caught.
     */
    public int getSyncDataCount() {
        int res = 0;
        try {
            List<String> listParameter = new ArrayList<>();
            List<SynchronizeData> listSync = MyApplication.getInstance().getDefaultDal().excuteDataTable("dbo.Proc_GetSynchronizeData", listParameter, SynchronizeData.class);
            if (listSync != null && listSync.size() > 0)
                res = listSync.size();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return res;
    }

    /**
     * There is no catch here: a null or non-Integer scalar makes the int cast throw to the caller.
     */
    public int getSyncDataCountByRefID(String refID) throws UnsupportedEncodingException {
        List<String> listParameter = new ArrayList<>();
        listParameter.add(refID);
        int count = (int) baseDao.excuteScalar("dbo.Proc_SelectCountSyncDataByRefID", listParameter, null);
        return count;
    }

}
