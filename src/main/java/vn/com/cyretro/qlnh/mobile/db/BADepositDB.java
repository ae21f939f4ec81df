/*
 * Singleton DAO for the BADeposit table, built on AbstractDao. Rows are deleted by matching the
 * RefID column, and no update clause is provided. createContent builds ContentValues from an
 * entity through genericContentValues, using a formatter that writes dates as yyyy-MM-dd HH:mm:ss.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.BADepositBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

public class BADepositDB extends AbstractDao<BADepositBase> {

    /**
     * The constructor is private, so the single instance comes from getInstance.
     */
    private BADepositDB() {
        this.TB_Name = "BADeposit";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<BADepositBase>() {

            @Override
            public String getClause(BADepositBase t) {
                // RefID is quoted, so an ID of r1 produces RefID='r1'.
                return "RefID=" + '\'' + t.getRefID() + '\'';
            }
        };
    }

    private static BADepositDB instance;

    @Keep
    public static BADepositDB getInstance() {
        // The instance is created lazily on the first request.
        if (instance == null) {
            instance = new BADepositDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(BADepositBase e) {
        ContentValues values = null;
        try {
            values = genericContentValues(e, new IParserDateString() {

                @Override
                public String parserStringToDateTime(Date value) {
                    return DateUtils2.formatDate(value, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e1) {
            // A conversion error is printed and null is returned, which leaves the caller to
            // handle the missing values.
            e1.printStackTrace();
        }
        return values;
    }

    @Override
    public Class<BADepositBase> getClassType() {
        return BADepositBase.class;
    }

    @Override
    public Class<BADepositBase[]> getClassTypeList() {
        return BADepositBase[].class;
    }
}
