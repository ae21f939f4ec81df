/*
 * Maps TaxBase entities to rows of the table named "TaxDB". Deletes match rows by tax rate rather
 * than by an ID, and dates are written as text.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.TaxBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

public class TaxDB extends AbstractDao<TaxBase> {

    private static TaxDB instance;

    private TaxDB() {
        super();
        TB_Name = "TaxDB";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<TaxBase>() {
            @Override
            public String getClause(TaxBase item) {
                // The clause compares TaxRate, so one delete matches every row holding the same
                // rate. The rate is converted with String.valueOf and quoted by sqlEscapeString.
                return "TaxRate=" + DatabaseUtils.sqlEscapeString(String.valueOf(item.getTaxRate()));
            }
        };
    }

    //region Override Dao
    @Override
    protected ContentValues createContent(TaxBase item) {
        ContentValues values;
        try {
            // Date fields are written as yyyy-MM-dd HH:mm:ss text through the anonymous callback.
            values = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception ex) {
            // Errors are printed and turn into a null result.
            ex.printStackTrace();
            values = null;
        }
        return values;
    }

    @Keep
    public static TaxDB getInstance() {
        if (instance == null) {
            instance = new TaxDB();
        }
        return instance;
    }

    @Override
    public Class<TaxBase> getClassType() {
        return TaxBase.class;
    }

    @Override
    public Class<TaxBase[]> getClassTypeList() {
        return TaxBase[].class;
    }
    //endregion
}
