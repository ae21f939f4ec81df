/*
 * Configures the generic DAO for the ShiftRecordByCurrency table. The constructor names the table,
 * leaves the update strategy null and installs a delete strategy that builds a quoted clause from
 * a record's ShiftRecordByCurrencyID. createContent turns a record into ContentValues, with dates
 * rendered through a pattern callback. The Class getters report the entity and array types, and
 * getInstance lazily supplies a shared object.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ShiftRecordByCurrencyBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the ShiftRecordByCurrency table, keyed by ShiftRecordByCurrencyID.
 */
public class ShiftRecordByCurrencyDB extends AbstractDao<ShiftRecordByCurrencyBase> {

    /**
     * Shared instance, assigned the first time getInstance runs.
     */
    private static ShiftRecordByCurrencyDB instance;

    public ShiftRecordByCurrencyDB() {
        TB_Name = "ShiftRecordByCurrency";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<ShiftRecordByCurrencyBase>() {
            // Reads only the id; an id of 4 yields ShiftRecordByCurrencyID='4', quoted as text
            // even though it is numeric.
            @Override
            public String getClause(ShiftRecordByCurrencyBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "ShiftRecordByCurrencyID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getShiftRecordByCurrencyID()));
            }
        };
    }

    @Keep
    public static ShiftRecordByCurrencyDB getInstance() {
        // The object is created only while the field is null, then returned unchanged on later
        // calls.
        if (instance == null) {
            instance = new ShiftRecordByCurrencyDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final ShiftRecordByCurrencyBase item) {
        // Returns null when conversion throws; dates are written as yyyy-MM-dd HH:mm:ss.
        ContentValues content = null;
        try {
            content = genericContentValues(item, new IParserDateString() {
                // Converts each Date field to text for genericContentValues; a new callback is
                // made for every createContent call.
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public Class<ShiftRecordByCurrencyBase> getClassType() {
        return ShiftRecordByCurrencyBase.class;
    }

    @Override
    public Class<ShiftRecordByCurrencyBase[]> getClassTypeList() {
        return ShiftRecordByCurrencyBase[].class;
    }
}
