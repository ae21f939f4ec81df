/*
 * Loads the store's rounding rules through a single stored query with no parameters.
 */
package vn.com.cyretro.qlnh.database.store;

import androidx.annotation.Keep;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.object.RoundRules;

public class SQLiteRoundingRulesBL  {
    private static SQLiteRoundingRulesBL INSTANCE;
    private IDAL baseDao;

    /**
     * Public, so instances can be built outside getInstance. Each one reads the default DAL from
     * the application.
     */
    public SQLiteRoundingRulesBL() {
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDefaultDal();
    }

    @Keep
    public static SQLiteRoundingRulesBL getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new SQLiteRoundingRulesBL();
        }

        return INSTANCE;
    }

    /**
     * Lấy danh sách cấu hình tính tiền của store
     */
    public List<RoundRules> getListRoundingRule() throws UnsupportedEncodingException {
        List<String> lstValue = new ArrayList<>();
        // Called with no parameters. Any UnsupportedEncodingException from the DAL reaches the
        // caller.
        return baseDao.excuteDataTable("dbo.Proc_SelectRoundingRules", lstValue, RoundRules.class);
    }
}
