/*
 * Singleton DAO that persists BAWithdraw entities into the BAWithdraw table through AbstractDao.
 * The constructor names the table, leaves the update clause null and keys deletes on RefID.
 * createContent converts an entity to ContentValues and formats dates as yyyy-MM-dd HH:mm:ss.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.BAWithdrawBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

public class BAWithdrawDB extends AbstractDao<BAWithdrawBase> {

    /**
     * Kept private, so the class is obtained only through getInstance.
     */
    private BAWithdrawDB() {
        this.TB_Name = "BAWithdraw";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<BAWithdrawBase>() {

            @Override
            public String getClause(BAWithdrawBase t) {
                // Builds a quoted equality test: an ID of w42 gives RefID='w42', and a null ID
                // gives RefID='null'.
                return "RefID=" + '\'' + t.getRefID() + '\'';
            }
        };
    }

    private static BAWithdrawDB instance;

    @Keep
    public static BAWithdrawDB getInstance() {
        // The first call constructs the instance, and every later call reuses it.
        if (instance == null) {
            instance = new BAWithdrawDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(BAWithdrawBase e) {
        ContentValues values = null;
        try {
            values = genericContentValues(e, new IParserDateString() {

                @Override
                public String parserStringToDateTime(Date value) {
                    return DateUtils2.formatDate(value, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e1) {
            // Errors are printed rather than rethrown, and null is returned.
            e1.printStackTrace();
        }
        return values;
    }

    @Override
    public Class<BAWithdrawBase> getClassType() {
        return BAWithdrawBase.class;
    }

    @Override
    public Class<BAWithdrawBase[]> getClassTypeList() {
        return BAWithdrawBase[].class;
    }
}
