/*
 * Singleton DAO for the BAWithdrawDetail table, built on AbstractDao. Deletes address one detail
 * row by RefDetailID, and no update clause is set. createContent turns an entity into
 * ContentValues through genericContentValues. It passes a callback that writes dates as yyyy-MM-dd
 * HH:mm:ss strings.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.BAWithdrawDetailBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

public class BAWithdrawDetailDB extends AbstractDao<BAWithdrawDetailBase> {

    private BAWithdrawDetailDB() {
        this.TB_Name = "BAWithdrawDetail";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<BAWithdrawDetailBase>() {

            @Override
            public String getClause(BAWithdrawDetailBase t) {
                // A RefDetailID of x1 yields RefDetailID='x1'.
                return "RefDetailID=" + '\'' + t.getRefDetailID() + '\'';
            }
        };
    }

    private static BAWithdrawDetailDB instance;

    @Keep
    public static BAWithdrawDetailDB getInstance() {
        // The instance is made lazily on first access.
        if (instance == null) {
            instance = new BAWithdrawDetailDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(BAWithdrawDetailBase e) {
        ContentValues values = null;
        try {
            values = genericContentValues(e, new IParserDateString() {

                @Override
                public String parserStringToDateTime(Date value) {
                    // Produces text in year-month-day order with a 24-hour clock.
                    return DateUtils2.formatDate(value, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e1) {
            // The exception is printed, and the returned values is then null.
            e1.printStackTrace();
        }
        return values;
    }

    @Override
    public Class<BAWithdrawDetailBase> getClassType() {
        return BAWithdrawDetailBase.class;
    }

    @Override
    public Class<BAWithdrawDetailBase[]> getClassTypeList() {
        return BAWithdrawDetailBase[].class;
    }
}
