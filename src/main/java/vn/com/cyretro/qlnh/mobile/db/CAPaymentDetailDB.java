/*
 * Singleton DAO for the CAPaymentDetail table, built on AbstractDao. Its delete clause picks a
 * single detail row by RefDetailID, and the update clause stays null. createContent produces
 * ContentValues through genericContentValues. It uses a callback that renders dates as yyyy-MM-dd
 * HH:mm:ss.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CAPaymentDetailBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

public class CAPaymentDetailDB extends AbstractDao<CAPaymentDetailBase> {

    private CAPaymentDetailDB() {
        this.TB_Name = "CAPaymentDetail";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<CAPaymentDetailBase>() {

            @Override
            public String getClause(CAPaymentDetailBase t) {
                // A RefDetailID of c8 gives the clause RefDetailID='c8'.
                return "RefDetailID=" + '\'' + t.getRefDetailID() + '\'';
            }
        };
    }

    private static CAPaymentDetailDB instance;

    @Keep
    public static CAPaymentDetailDB getInstance() {
        // Built lazily on first access.
        if (instance == null) {
            instance = new CAPaymentDetailDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(CAPaymentDetailBase e) {
        ContentValues values = null;
        try {
            values = genericContentValues(e, new IParserDateString() {

                @Override
                public String parserStringToDateTime(Date value) {
                    // Receives a Date and returns it as year-month-day hour:minute:second text on
                    // a 24-hour clock.
                    return DateUtils2.formatDate(value, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e1) {
            // The trace is printed, and values, still null, is returned.
            e1.printStackTrace();
        }
        return values;
    }

    @Override
    public Class<CAPaymentDetailBase> getClassType() {
        return CAPaymentDetailBase.class;
    }

    @Override
    public Class<CAPaymentDetailBase[]> getClassTypeList() {
        return CAPaymentDetailBase[].class;
    }
}
